/*
 * Shows one account's alarm-panel details, loaded from the configured REST server in two requests.
 * onViewCreated binds the views and either rebinds saved JSON or starts fetchPanel; a successful
 * fetchPanel stores its JSON in restResponse and calls bindPanel. bindPanel fills the text fields
 * from the first returned row, then reuses extraRestResponse or calls fetchPanelList. That list,
 * of up to 500 rows, goes into extraRestResponse and through fillExtraData, which puts matching
 * row descriptions into the panel and equipment labels. onSaveInstanceState keeps both raw
 * responses, so a recreated view can rebind without new requests.
 */
package app.panel;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.PanelData;
import com.renvatro.android.smartpanicsNG.domain.awcc.PanelResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.PanelRow;
import com.renvatro.android.smartpanicsNG.domain.awcc.PanelRowsResponse;

import app.mireren.ui.AccountFragment;

import util.UrlParams;

import http.HttpGetRequest;
import http.ResponseListener;

public class AlarmPanelFragment extends Fragment
{
    private static final String LOG_TAG = "b";
    /**
     * Bundle keys for the two raw JSON responses, written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String PANEL_REST_RESPONSE = "PANEL_REST_RESPONSE";
    private static final String PANEL_EXTRA_DATA_REST_RESPONSE = "PANEL_EXTRA_DATA_REST_RESPONSE";
    String accountId;
    TextView panelText;
    TextView locationText;
    TextView cellIdText;
    TextView equipmentText;
    TextView sim1Text;
    TextView sim2Text;
    TextView company1Text;
    TextView company2Text;
    PanelData panelData;
    private RelativeLayout retryLayout;
    private RelativeLayout loadingView;
    private AppCompatButton retryButton;
    /**
     * An empty string means no panel response has been received yet. onViewCreated tests it with
     * equals, so it has to start non-null.
     */
    private String restResponse = "";
    /**
     * An empty string means the panel list has not been fetched yet; bindPanel checks this to
     * choose between reuse and a new request.
     */
    private String extraRestResponse = "";

    /**
     * Pops the top back-stack entry of the parent fragment manager. The clicked view is not used.
     */
    private void onCloseClicked(View v)
    {
        this.getParentFragmentManager().popBackStack();
    }

    /**
     * Needs panelData already set by bindPanel. Each row's trimmed code is compared with the
     * panel's trimmed code and with its trimmed grps value, so a row coded "12" matches a panel
     * code of " 12 ". A later matching row overwrites an earlier one. Any parse or null-field
     * exception is caught and printed, and the labels keep their current text.
     */
    private void fillExtraData(String json)
    {
        try {
            Gson gson = new Gson();
            PanelRowsResponse response = gson.fromJson(json, PanelRowsResponse.class);
            for(PanelRow row : response.getRows()) {
                if(panelData.getCodigo().trim().equals(row.getCodigo().trim())) {
                    this.panelText.setText(row.getDescripcion());
                }
                if(panelData.getGrps().trim().equals(row.getCodigo().trim())) {
                    this.equipmentText.setText(row.getDescripcion());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the raw JSON is saved, not the parsed PanelData, so bindPanel rebuilds everything
        // after recreation.
        outState.putString(PANEL_REST_RESPONSE, this.restResponse);
        outState.putString(PANEL_EXTRA_DATA_REST_RESPONSE, this.extraRestResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(this.getArguments() != null) {
            this.accountId = this.getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }

        TextView label = view.findViewById(R.id.labelAccount);
        // Unlike the account id above, these reads do not check getArguments() for null.
        label.setText(this.getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));

        TextView titleTextView = view.findViewById(R.id.text_title);
        titleTextView.setText(this.getArguments().getString(AccountFragment.KEY_TITLE));

        ImageView cerrar = view.findViewById(R.id.btnCerrar);
        cerrar.setOnClickListener((view2) -> this.onCloseClicked(view2));

        this.panelText = view.findViewById(R.id.textViewPanel);
        this.locationText = view.findViewById(R.id.textViewUbicacion);
        this.cellIdText = view.findViewById(R.id.textViewCelullarId);
        this.equipmentText = view.findViewById(R.id.textViewEquipo);
        this.sim1Text = view.findViewById(R.id.textViewSim1);
        this.sim2Text = view.findViewById(R.id.textViewSim2);
        this.company1Text = view.findViewById(R.id.textViewEmpresa1);
        this.company2Text = view.findViewById(R.id.textViewEmpresa2);
        this.retryLayout = view.findViewById(R.id.layoutReintentar);
        this.retryButton = view.findViewById(R.id.buttonReintentar);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchPanel();
            }
        });
        this.loadingView = view.findViewById(R.id.loading);
        this.loadingView.setVisibility(View.GONE);
        // Each key is read only if present; otherwise the field keeps its current value, which is
        // "" on a new instance.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(PANEL_REST_RESPONSE)) {
                this.restResponse = savedInstanceState.getString(PANEL_REST_RESPONSE);
            }

            if(savedInstanceState.containsKey(PANEL_EXTRA_DATA_REST_RESPONSE)) {
                this.extraRestResponse = savedInstanceState.getString(PANEL_EXTRA_DATA_REST_RESPONSE);
            }
        }

        // Still empty after a restore if the state was saved before the first panel request
        // succeeded, and then a new request is made.
        if(this.restResponse.equals("")) {
            this.fetchPanel();
        } else {
            this.bindPanel(this.restResponse);
        }

        TextView cellTextView = view.findViewById(R.id.cell_phone_connection);
        // The colour comes from a string resource and is parsed at runtime by Color.parseColor.
        cellTextView.setTextColor(Color.parseColor(this.getString(R.string.text_color)));
    }

    /**
     * Requests the first page, limited to 500 rows, from the t_paneles endpoint, using the session
     * token for auth. Unlike fetchPanel, a failure only shows a toast and leaves the retry layout
     * hidden.
     */
    public void fetchPanelList() {
        this.retryLayout.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        // With host H and port 8080 the URL becomes
        // "H:8080/Rest/t_paneles/?page=1&start=0&limit=500" followed by whatever
        // UrlParams.build(false) returns.
        String accountRequestUrl = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String urlParams = RenvaTroApplication.getServerConfig().getHost() + ":" + accountRequestUrl;
        String  url = urlParams + "/Rest/t_paneles/?page=1&start=0&limit=500";
        String urlGetCommServerParams = UrlParams.build(false);
        url = url + urlGetCommServerParams;
        String authToken = RenvaTroApplication.getSession().getToken();
        HttpGetRequest request = new HttpGetRequest(url, authToken, new ResponseListener() {
            @Override
            public void onResult(boolean success, String jsonResult) {
                // A callback that arrives after the fragment has left its activity does nothing,
                // so no views or toasts are touched.
                if(getActivity() == null) {
                    return;
                }

                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                if(success) {
                    extraRestResponse = jsonResult;
                    fillExtraData(jsonResult);
                } else {
                    Toast.makeText(AlarmPanelFragment.this.getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                }

            }
        });
        request.execute();
    }

    /**
     * Asks the panel endpoint for at most one row whose pan_iidcuenta equals accountId. The retry
     * layout is hidden and the loading view shown until the callback runs.
     */
    public void fetchPanel() {
        this.retryLayout.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        String accountRequestUrl = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String urlParams = RenvaTroApplication.getServerConfig().getHost() + ":" + accountRequestUrl;
        // For accountId "42" the filter is [{"property":"pan_iidcuenta","value":42}] before
        // Uri.encode. The id is inserted without quotes, and a null accountId becomes the text
        // null.
        String url = urlParams + "/Rest/panel/?page=1&start=0&limit=1&filter=" + Uri.encode("[{\"property\":\"pan_iidcuenta\",\"value\":" + this.accountId + "}]");
        String urlGetCommServerParams = UrlParams.build(false);
        url = url + urlGetCommServerParams;
        String authToken = RenvaTroApplication.getSession().getToken();
        HttpGetRequest request = new HttpGetRequest(url, authToken, new ResponseListener() {
            @Override
            public void onResult(boolean success, String jsonResult) {
                if(getActivity() == null) {
                    return;
                }

                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                // The response is stored before binding, so it is saved even if bindPanel fails to
                // parse it.
                if(success) {
                    restResponse = jsonResult;
                    bindPanel(jsonResult);
                } else {
                    // Shows the retry layout, whose button calls fetchPanel again.
                    if(retryLayout != null) {
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(AlarmPanelFragment.this.getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                }

            }
        });
        request.execute();
    }

    /**
     * Only the first row is used. An empty rows list or malformed JSON throws inside the try, and
     * fields set before the failure keep their new text.
     */
    void bindPanel(String json)
    {
        try {

            Gson gson = new Gson();
            this.panelData = (PanelData)gson.fromJson(json, PanelResponse.class).getRows().get(0);
            this.cellIdText.setText(this.panelData.getCelular());
            this.locationText.setText(this.panelData.getUbicacion());
            this.company1Text.setText(String.valueOf(this.panelData.getEmpresa1()));
            this.company2Text.setText(String.valueOf(this.panelData.getEmpresa2()));
            this.sim1Text.setText(this.panelData.getSim1());
            this.sim2Text.setText(this.panelData.getSim2());
            // This reuse is what lets a restored fragment skip the second request; otherwise the
            // list is fetched now that panelData exists for fillExtraData.
            if(!"".equals(this.extraRestResponse)) {
                this.fillExtraData(this.extraRestResponse);
            } else {
                this.fetchPanelList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates without attaching to the container; the fragment manager adds the returned view
        // itself.
        Log.d(LOG_TAG, "onCreate");
        return inflater.inflate(R.layout.account_alarmpanel_fragments, container, false);
    }
}
