/*
 * Drives a form for requesting a technical service for one account. Picking a service type loads
 * that type's service categories from the server. Picking a category loads the account's phone
 * contacts; the user then enters a contact and an observation and submits. Spinner listeners chain
 * the three HTTP GET requests; each callback hides the loading view and then either fills a list
 * and rebuilds its adapter or shows the retry layout. updateOkButton runs after every selection or
 * text change and enables submit, and a successful submit swaps in a confirmation layout and pops
 * the fragment two seconds later.
 */
package com.renvatro.android.smartpanicsNG.features.requestservice;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.service.ServiceRequest;
import com.renvatro.android.smartpanicsNG.domain.model.service.ServiceCategory;
import com.renvatro.android.smartpanicsNG.domain.model.service.TelephoneContact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import util.UrlParams;

import http.HttpGetRequest;

import state.AppState;

/**
 * Needs arguments holding the account id under "idCuenta" and, optionally, a name under "name";
 * onCreateView reads both before any view is bound.
 */
public class RequestServiceFormFragment extends Fragment {

    private final static String TAG = RequestServiceFormFragment.class.getSimpleName();

    private CardView selectServiceCard;

    AutoCompleteTextView editNombreContacto;
    TextView contactView;
    TextView observationView;
    EditText observationInput;
    private TextView titleView;
    TextView typeServiceView;
    TextView serviceView;
    CardView okButton;
    private AppCompatButton retryButton;
    private ImageView closeButton;
    private LinearLayout formLayout;
    private LinearLayout requestedLayout;
    private RelativeLayout loadingView;
    private RelativeLayout retryLayout;
    Spinner typeSpinner;
    Spinner serviceSpinner;

    /**
     * Set by the type spinner's listener before loadServiceTypes runs, because that request builds
     * its filter from this option's id.
     */
    private ServiceTypeOption selectedType = null;
    private ServiceCategory selectedService = null;


    /**
     * Backs the service spinner's adapter. bindViews seeds it with one placeholder category, and
     * the type listener swaps in a new empty list before each load.
     */
    private ArrayList<ServiceCategory> serviceList = new ArrayList<>();
    /**
     * Backs the contact suggestions; replaced by a new list when a category is picked or the type
     * goes back to the prompt, then filled by loadContacts.
     */
    private ArrayList<TelephoneContact> contactList = new ArrayList<>();

    /**
     * Taken from the "idCuenta" argument and inserted unencoded into the contacts path and the
     * create query.
     */
    private @Nullable
    String accountId = "";
    /**
     * Appended to the title only when the "name" argument is present and non-empty.
     */
    private @Nullable
    String displayName = "";
    /**
     * When non-null, its name is used instead of the typed text, both by the enable check and by
     * the submitted contact parameter.
     */
    private @Nullable TelephoneContact selectedContact = null;


    /**
     * One entry of the type spinner. ArrayAdapter shows toString, which is the description, as the
     * row text, while the id is sent as the tip_ntipo filter value.
     */
    public class ServiceTypeOption {

        public String getId() {
            return id;
        }

        private String id;

        public ServiceTypeOption(String id, String description){
            this.id = id;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        private String description;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof ServiceTypeOption){
                ServiceTypeOption o = (ServiceTypeOption) obj;
                return o.getDescription().equals(description) && o.getId() == id;
            }

            return false;
        }

        @NonNull
        @Override
        public String toString() {
            return this.description;
        }
    }


    /**
     * The first entry, with id "-1", is a prompt; both the type listener and updateOkButton treat
     * that id as no type chosen. The other ids are passed unchanged to loadServiceTypes.
     */
    private void setupTypeAdapter(){
        ArrayList<ServiceTypeOption> optionList = new ArrayList<>();
        optionList.add(new ServiceTypeOption("-1", getString(R.string.select_type_service)));
        optionList.add(new ServiceTypeOption("0", getString(R.string.awcc_technical_service_service_type_preventive)));
        optionList.add(new ServiceTypeOption("1", getString(R.string.awcc_technical_service_service_type_corrective)));
        optionList.add(new ServiceTypeOption("2", getString(R.string.awcc_technical_service_service_type_installation)));



        ArrayAdapter<ServiceTypeOption> dataAdapter = new ArrayAdapter<ServiceTypeOption>(requireContext(), R.layout.spinner_item, optionList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        typeSpinner.setAdapter(dataAdapter);
    }

    /**
     * Builds a new adapter over whatever list serviceList refers to now. It must run after each
     * reload, because the type listener replaces the list object and an older adapter would still
     * show the old one.
     */
    private void setupServiceAdapter(){
        ArrayAdapter<ServiceCategory> dataAdapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_item, serviceList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        serviceSpinner.setAdapter(dataAdapter);
    }

    /**
     * Fetches up to 200 phone contacts of the form's account into contactList, then
     * enables the contact field. One entry that fails to parse stops the loop and shows the retry
     * layout instead.
     */
    private void loadContacts(){
        // The base address is the host, then ":", then the port; a port of 8080 gives host +
        // ":8080". Each request method builds it the same way.
        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String host = RenvaTroApplication.getServerConfig().getHost();
        host += ":" + port;

        String token = RenvaTroApplication.getSession().getToken();

        // accountId goes straight into the path; String.format would write the text "null" if it
        // were null.
        final String url = host + String.format("/rest/cuenta/%s/Telefono?page=1&start=0&limit=200", accountId);


        final HttpGetRequest request = new HttpGetRequest(url, token, (success, response) -> {
            // Hides the loading view whether or not this request showed it; only createService
            // shows it.
            if (loadingView.isShown()){
                hideLoadingView();
            }
            if (success) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0 ; i < jsonArray.length(); i++) {
                        TelephoneContact contact = new TelephoneContact();
                        boolean parseResponse = contact.parseJson(jsonArray.getJSONObject(i));
                        if (parseResponse) {
                            contactList.add(contact);
                        } else {
                            retryLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // The field is enabled only after the whole array has parsed, and from then on
                    // the watcher added in setupContactAdapter re-runs the enable check on every
                    // edit.
                    editNombreContacto.setEnabled(true);
                        updateOkButton();
                    setupContactAdapter();
                    // Returning here skips the retry layout below, which is reached only when the
                    // request failed or the JSON threw.
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            retryLayout.setVisibility(View.VISIBLE);
        });
        request.execute();

    }

    /**
     * The contact text is the picked contact's name if one was picked, otherwise the typed text.
     * The button is reset to disabled first and re-enabled only when every field is non-empty. The
     * service spinner holds the blank placeholder category, whose empty description fails the length
     * check, or the loaded categories, of which a type may have none.
     */
    private void updateOkButton(){
        String contactoProtegido = (selectedContact == null )
                ? editNombreContacto.getText().toString()
                : selectedContact.getTel_cnombre();

        okButton.setEnabled(false);
        okButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        if ( (contactoProtegido.length() > 0) &&
                !((ServiceTypeOption) typeSpinner.getSelectedItem()).getId().equals("-1") &&
                serviceSpinner.getSelectedItem() != null &&
                ((ServiceCategory) serviceSpinner.getSelectedItem()).getTip_cdescripcion().length() > 0 &&
                observationInput.getText().toString().length() > 0) {
            okButton.setEnabled(true);
            okButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        }
    }

    private void loadServiceTypes() {

        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String host = RenvaTroApplication.getServerConfig().getHost();
        host += ":" + port;

        String token = RenvaTroApplication.getSession().getToken();
        // The type id is spliced in unquoted, so the option with id "1" gives the filter
        // [{"property":"tip_ntipo","value":1}]. Rows come back sorted by description ascending, at
        // most 500 of them.
        final String url = host + "/rest/search/t_tiposervicio?_dc=1606245183840&page=1&start=0&limit=500&sort=[{\"property\":\"tip_cdescripcion\",\"direction\":\"ASC\"}]&filter=[{\"property\":\"tip_ntipo\",\"value\":" + selectedType.getId() + "}]";


        final HttpGetRequest request = new HttpGetRequest(url, token, (success, response) -> {
            if (loadingView.isShown()){
                hideLoadingView();
            }
            if (success) {
                try {
                    // Unlike the contacts reply, which is a bare array, this reply is an object
                    // whose "rows" array holds the categories.
                    JSONObject jsonData = new JSONObject(response);
                    JSONArray jsonArray = jsonData.getJSONArray("rows");
                    for (int i = 0 ; i < jsonArray.length(); i++) {
                        ServiceCategory serviceCategory = new ServiceCategory();
                        boolean parseResponse = serviceCategory.parseJson(jsonArray.getJSONObject(i));
                        if (parseResponse) {
                            serviceList.add(serviceCategory);
                        } else {
                            retryLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // On success the select-service card is hidden and the spinner is shown,
                    // enabled and given a fresh adapter over the loaded list.
                    serviceSpinner.setEnabled(true);
                    selectServiceCard.setVisibility(View.GONE);
                    serviceSpinner.setVisibility(View.VISIBLE);
                    setupServiceAdapter();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            retryLayout.setVisibility(View.VISIBLE);
        });
        request.execute();

    }

    /**
     * Picks what to retry from the button state: an enabled OK button means the form is complete,
     * so the submit is resent; otherwise the categories are requested again. The retry layout is
     * hidden once the new request has been started.
     */
    private void onRetryClick(View view){
        if (okButton.isEnabled()){
            createService();
        }else{
            loadServiceTypes();
        }
        retryLayout.setVisibility(View.INVISIBLE);

    }


    /**
     * Pops the back stack, with the same effect as closeForm.
     */
    private void onCloseClick(View view){
        getParentFragmentManager().popBackStack();
    }

    private void onOkClick(View view){


        createService();
    }

    /**
     * Offers the loaded contacts as autocomplete suggestions and attaches a watcher so that typing
     * re-runs updateOkButton.
     */
    private void setupContactAdapter(){
        final ArrayAdapter<TelephoneContact> adapter = new ArrayAdapter<>
                (requireContext(), android.R.layout.simple_dropdown_item_1line, contactList);
        editNombreContacto.setAdapter(adapter);


        editNombreContacto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateOkButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }



    /**
     * Submits the form as query parameters of a GET request: the phone id from AppState, the
     * account id, the selected category's key, and the contact and observation texts. The last two
     * are escaped with Uri.encode, and whatever UrlParams.build(false) returns is appended after
     * them.
     */
    private void createService() {

        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String host = RenvaTroApplication.getServerConfig().getHost();
        host += ":" + port;

        String token = RenvaTroApplication.getSession().getToken();
        String idTelefono = AppState.getTelIdKey();

        String contactoProtegido = (selectedContact == null )
                ? editNombreContacto.getText().toString()
                : selectedContact.getTel_cnombre();

        String url = host + "/rest/search/sertecCreaDesdeSp";
        // The cast relies on the spinner holding a ServiceCategory. The OK button is enabled only
        // when the selected category has a non-empty description, which rules out the placeholder.
        url += "?tel_iid=" + idTelefono + "&stc_iid_cuenta=" + accountId + "&tip_idKey=" + ((ServiceCategory) serviceSpinner.getSelectedItem()).getTip_idKey() +
                "&stc_ccontacto=" + Uri.encode(contactoProtegido) + "&stc_mobservaciones=" + Uri.encode(observationInput.getText().toString());

        url += UrlParams.build(false);

        // The loading view stays up until the callback hides it.
        showLoadingView();

        final HttpGetRequest request = new HttpGetRequest(url, token, (success, response) -> {
            if (loadingView.isShown()){
                hideLoadingView();
            }
            if (success) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    JSONArray jsonArray = jsonData.getJSONArray("rows");
                    // Each row that parses shows a toast with the created request's id. A row that
                    // fails to parse shows the retry layout and returns before the form is swapped
                    // out.
                    for (int i = 0 ; i < jsonArray.length(); i++) {
                        ServiceRequest result = new ServiceRequest();
                        boolean parseResponse = result.parseJson(jsonArray.getJSONObject(i));
                        if (parseResponse) {
                            // Handle service creation successful
                            String message = getString(R.string.awcc_technical_service_service_created_success, result.getId());
                            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();

                        } else {
                            retryLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    editNombreContacto.setEnabled(true);
                    updateOkButton();
                    setupContactAdapter();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    retryLayout.setVisibility(View.VISIBLE);
                }
                formLayout.setVisibility(View.GONE);
                requestedLayout.setVisibility(View.VISIBLE);
                // Handler() with no Looper uses the current thread's looper. A form the user already
                // left is not closed again.
                new Handler().postDelayed(() -> {
                    if (isAdded()) closeForm();
                }, 2000);
            }else{
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
        request.execute();

    }

    private void closeForm(){
        getParentFragmentManager().popBackStack();
    }

    private void showLoadingView(){
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView(){
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Order matters here. The type adapter is set before its listener is attached, the placeholder
     * category is loaded into the service spinner after both listeners exist, and updateOkButton
     * runs last so that OK starts disabled.
     */
    protected void bindViews(final View view) {
        formLayout = view.findViewById(R.id.llFormServicio);
        requestedLayout = view.findViewById(R.id.llServicioSolicitado);
        loadingView = view.findViewById(R.id.view_loading);
        closeButton = view.findViewById(R.id.btnCerrar);
        retryLayout = view.findViewById(R.id.layoutReintentarDispositivos);
        retryButton = view.findViewById(R.id.buttonReintentarDispositivos);
        retryButton.setOnClickListener(this::onRetryClick);
        closeButton.setOnClickListener(this::onCloseClick);


        typeServiceView = view.findViewById(R.id.textViewTypeService);
        serviceView = view.findViewById(R.id.textViewService);
        contactView = view.findViewById(R.id.textViewContact);
        observationView = view.findViewById(R.id.textViewObser);
        observationInput = view.findViewById(R.id.editTextObser);
        titleView = view.findViewById(R.id.tvTitle);

        observationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateOkButton();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        selectServiceCard = view.findViewById(R.id.cvSelectService);
        okButton = view.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(this::onOkClick);


        if (!displayName.isEmpty()){
            // The name is appended right after the title's existing text, with no separator added.
            titleView.setText(String.format("%s%s", titleView.getText().toString(), displayName));
        }

        typeSpinner = view.findViewById(R.id.spinnerTypeService);
        serviceSpinner = view.findViewById(R.id.spinnerService);
        editNombreContacto = view.findViewById(R.id.autoCompleteTextContact);


        setupTypeAdapter();
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, final long id) {
                selectedType = (ServiceTypeOption)parent.getSelectedItem();
                // Id "-1" is the prompt entry: it hides the service spinner behind the
                // select-service card and disables the contact field. Any other id starts a fresh
                // category load.
                if (Integer.parseInt(selectedType.getId()) != -1){
                    serviceList = new ArrayList<>();
                    loadServiceTypes();
                }else{
                    serviceSpinner.setEnabled(false);
                    serviceSpinner.setVisibility(View.GONE);
                    selectServiceCard.setVisibility(View.VISIBLE);
                    editNombreContacto.setEnabled(false);
                    editNombreContacto.clearListSelection();
                    contactList = new ArrayList<>();
                }
                updateOkButton();

            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {
                // do nothing
            }
        });

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, final long id) {
                selectedService = (ServiceCategory) parent.getSelectedItem();
                // Any category, the placeholder included, clears the contacts and reloads them.
                // The contacts URL depends only on the account, not on the category.
                contactList = new ArrayList<>();
                loadContacts();
                updateOkButton();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {
                // do nothing
            }
        });

        // The placeholder's empty description fails the length check in updateOkButton, so OK
        // stays disabled until real categories are loaded and one is picked.
        ServiceCategory serviceCategory = new ServiceCategory();
        serviceCategory.setId("-1");
        serviceCategory.setTip_cdescripcion("");

        serviceList.add(serviceCategory);
        setupServiceAdapter();
        updateOkButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.request_service_form, container, false);
        Log.d(TAG, "onCreate");

        // getArguments() must be non-null and hold "idCuenta"; RequestServiceFragment supplies it
        // from the session's account id and passes no "name".
        accountId = getArguments().getString("idCuenta");
        if (getArguments().containsKey("name")){
            displayName = getArguments().getString("name");
        }

       bindViews(view);

        return view;
    }

}
