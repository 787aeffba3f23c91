/*
 * Fetches the service records of one account from a REST endpoint, shows them in a list filtered
 * by state, and lets the user choose which states are shown. onViewCreated builds the default
 * filters and wires the views, then either requests the data or rebuilds the list from JSON kept
 * in the saved instance state. loadServices sends the GET request; on success the raw JSON goes
 * into restResponse and showServices parses it into a ServiceAdapter that applies filterStates.
 * The filter panel edits a deep copy of filterStates through FilterAdapter, and confirming writes
 * the choice back and reapplies it to the list.
 */
package app.dravito;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.ServiceResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.StateFilter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.mireren.ui.AccountFragment;
import http.HttpGetRequest;
import http.ResponseListener;
import util.UrlParams;

public class DraviToFragment extends Fragment {

    private static final String TAG = "i";
    private ListView listView;
    String accountId;
    private final int requestCode = 2001;
    private RelativeLayout retryLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout loadingLayout;
    /**
     * Raw JSON of the last successful response; the empty string means nothing has been loaded,
     * which makes onViewCreated fetch instead of redraw.
     */
    private String restResponse = "";

    private ServiceResponse serviceResponse;
    private LinearLayout mainPanel;
    private LinearLayout filterListPanel;
    private AppCompatButton retryButton;
    private ImageView closeFilterButton;
    private ImageView filterButton;
    TextView filterText;

    /**
     * Each entry holds a display name, a state code and an enabled flag (1 shown, 0 hidden);
     * parseFilterStates replaces the whole list rather than editing it.
     */
    private List<StateFilter> filterStates;

    /**
     * Replaces filterStates with the list decoded from json, then pushes it to the list adapter.
     */
    private void parseFilterStates(String json) {
        Type listType = new TypeToken<List<StateFilter>>(){}.getType();
        filterStates = new Gson().fromJson(json, listType);
        updateFilterText();
    }

    private void updateFilterText() {
        // Before any response has been shown there is no adapter, so nothing is applied and the
        // label keeps its text; showServices later hands the current filterStates to the new
        // adapter's constructor.
        if(filterStates != null && listView.getAdapter() != null) {
            ((ServiceAdapter) listView.getAdapter()).applyFilter(filterStates);
            // The label becomes the filters string, a colon, and the enabled names joined by ", ",
            // as ServiceAdapter.getFilterNames builds them.
            filterText.setText(String.format(Locale.US,"%s: %s", getString(R.string.filters), ((ServiceAdapter) listView.getAdapter()).getFilterNames()));
        }
    }


    /**
     * Every flag is cleared first and then set to 1 only at the selected positions, so any row
     * left unchecked ends up 0. Example: selected positions [0, 2] in six items give flags
     * 1,0,1,0,0,0. The JSON round trip gives filterStates its own copy, separate from items, which
     * the panel keeps using. The panel closes even when adapter is null.
     */
    private void applyFilterSelection(FilterAdapter adapter, List items, View view) {
        if(adapter!=null){
            for(int i=0; i<items.size(); i++) {
                StateFilter current = (StateFilter)items.get(i);
                current.setEnabled(0);
            }

            List<Integer> selected = adapter.getSelectedPositions();
            for(int index: selected) {
                StateFilter current = (StateFilter)items.get(index);
                current.setEnabled(1);
            }

            String json = new Gson().toJson(items);
            parseFilterStates(json);

        }
        filterListPanel.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves this screen by popping the parent fragment manager's back stack.
     */
    private void onCloseClicked(View v) {
        getParentFragmentManager().popBackStack();
    }

    private void onRetryClicked(View v) {
        loadServices();
    }

    /**
     * The two panels are swapped so that only one of them is visible at a time.
     */
    private void showFilterPanel(View v) {

        mainPanel.setVisibility(View.GONE);
        filterListPanel.setVisibility(View.VISIBLE);

    }

    private void hideFilterPanel(View v) {
        filterListPanel.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Called once from onViewCreated, so the same items list and adapter serve every later opening
     * of the panel.
     */
    private void setupFilterList(View v) {
        RecyclerView recyclerView  = v.findViewById(R.id.listFilters);
        CardView cardView = v.findViewById(R.id.cvAceptarFiltroEstado);

        //We used to json to create a deep copy of the items
        Type listType = new TypeToken<List<StateFilter>>(){}.getType();
        // Toggling a row changes only the adapter's selected positions; items and filterStates
        // change only when the confirm card is pressed. Closing with the close icon keeps the
        // adapter's selection, so those checks show again on reopening.
        List items = new Gson().fromJson(new Gson().toJson(filterStates), listType);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(requireContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        FilterAdapter adapter = new FilterAdapter(getContext(), items);
        // Seeds the checks from the enabled flags; with the defaults, positions 0, 1, 2 and 5
        // start checked.
        for(int i=0; i<items.size(); i++){
            if(((StateFilter)items.get(i)).getEnabled() == 1) {
                adapter.setItemSelected(i, true);
            } else {
                adapter.setItemSelected(i, false);
            }
        }
        recyclerView.setAdapter(adapter);

        cardView.setOnClickListener(v1 -> {
            applyFilterSelection(adapter, items, v1);
        });

    }

    /**
     * Used by pull-to-refresh: an empty adapter replaces the old rows so they vanish while the new
     * request runs. Without a previous response it only reloads.
     */
    private void resetServiceList() {
        if (serviceResponse != null) {
            serviceResponse.setRows(new ArrayList<>());
            listView.setAdapter(new ServiceAdapter(getContext(), serviceResponse.getRows(), filterStates));
        }
        loadServices();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets a recreated fragment redraw the list from this JSON without a new request; it is
        // the empty string if nothing has loaded yet.
        outState.putString("REST_RESPONSE", restResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // accountId becomes the value of the filter parameter in the loadServices request.
            accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }

        TextView labelAccount = view.findViewById(R.id.labelAccount);
        labelAccount.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));

        TextView labelTitle = view.findViewById(R.id.text_title);
        labelTitle.setText(getArguments().getString(AccountFragment.KEY_TITLE));

        ImageView close = view.findViewById(R.id.btnCerrar);
        close.setOnClickListener(this::onCloseClicked);

        // Populate the filter options in order to check them

        filterStates = new ArrayList<>();
        // Codes "1" to "6" are compared with each item's state code in ServiceAdapter. The third
        // argument is the enabled flag, so by default the finished and cancelled states are
        // hidden.
        filterStates.add(new StateFilter(getString(R.string.pending), "1", 1));
        filterStates.add(new StateFilter(getString(R.string.assigned), "2", 1));
        filterStates.add(new StateFilter(getString(R.string.in_execution), "3", 1));
        filterStates.add(new StateFilter(getString(R.string.finished), "4", 0));
        filterStates.add(new StateFilter(getString(R.string.cancelled), "5", 0));
        filterStates.add(new StateFilter(getString(R.string.on_my_way_android), "6", 1));

        filterText = view.findViewById(R.id.frag_ubi_txt_filter);
        // Initial label text; it is replaced by updateFilterText only after a filter selection is
        // confirmed.
        filterText.setText(String.format(Locale.US,"%s: %s, %s, %s",
                getString(R.string.filters),
                getString(R.string.pending),
                getString(R.string.assigned),
                getString(R.string.in_execution)));

        swipeRefresh = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(this::onRetryClicked);
        listView = view.findViewById(R.id.listContactos);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        loadingLayout = view.findViewById(R.id.loading);
        // Progress is shown by the swipe-refresh spinner instead; the response handler also hides
        // this layout.
        loadingLayout.setVisibility(View.GONE);


        if (savedInstanceState != null && savedInstanceState.containsKey("REST_RESPONSE")) {
            restResponse = savedInstanceState.getString("REST_RESPONSE");
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetServiceList();
            }
        });
        // Four colours for the refresh spinner animation.
        swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro, R.color.black);


        // filterStates has to be built before this point, because ServiceAdapter's constructor
        // iterates it while showServices runs.
        if (restResponse.equals("")) {
            loadServices();
        } else {
            showServices(restResponse);
        }

        //Filter panel
        mainPanel = (LinearLayout) view.findViewById(R.id.llFiltro);
        filterListPanel = (LinearLayout) view.findViewById(R.id.llFiltroLista);

        closeFilterButton = (ImageView) view.findViewById(R.id.ivCerrarFiltro);
        filterButton = (ImageView)  view.findViewById(R.id.ivFiltro);

        filterButton.setOnClickListener(this::showFilterPanel);
        closeFilterButton.setOnClickListener(this::hideFilterPanel);

        //Setup filter list
        setupFilterList(view);
    }

    /**
     * Starts the request: hides the retry layout, starts the spinner, builds the query and runs an
     * HttpGetRequest whose listener updates the list.
     */
    public void loadServices() {
        retryLayout.setVisibility(View.GONE);
        // Posted to the view's queue rather than set directly, so it runs after the current work
        // on the UI thread.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url;
        // Host and port come from the application's server configuration.
        url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/search/ServTec?";

        // Requests page 1 with the first 100 rows, sorted by modification date newest first and
        // filtered to this account; Uri.encode escapes the JSON values.
        String params = "page=1&start=0&limit=100&";
        params += "sort=" + Uri.encode("[{\"property\":\"stc_dfecha_modificacion\",\"direction\":\"DESC\"}]") + "&";
        params += "filter=" + Uri.encode("[{\"property\":\"stc_iid_cuenta\",\"value\":\"" + accountId + "\"}]");
        url = url + params + UrlParams.build(false);
        // The session token is passed to the request together with the URL.
        String token = RenvaTroApplication.getSession().getToken();

        HttpGetRequest request = new HttpGetRequest(url, token, new ResponseListener() {

            @Override
            public void onResult(boolean success, final String response) {
                // A null context means the fragment has been detached before the reply arrived, so
                // no view is touched.
                if (getContext() == null) {
                    return;
                }

                if (getLoadingLayout() != null) {
                    getLoadingLayout().setVisibility(View.GONE);
                }

                if (success) {
                    // The raw response is stored before it is shown, so it is saved on recreation
                    // even though parsing happens later.
                    setRestResponse(response);
                    showServices(response);
                } else {
                    // On failure only a toast is shown and the spinner stopped; the current list
                    // stays as it is.
                    Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    getSwipeRefresh().setRefreshing(false);
                }


            }
        });
        request.execute();
    }

    /**
     * Parses the JSON and installs a fresh adapter that filters the rows with the current
     * filterStates. If parsing fails, the exception is printed, the previous adapter stays and the
     * spinner is not stopped here.
     */
    void showServices(String response) {

        try {
            serviceResponse = new Gson().fromJson(response, ServiceResponse.class);
            listView.setAdapter(new ServiceAdapter(getContext(), serviceResponse.getRows(), filterStates));
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.account_dravito_fragement, container, false);
    }


    private void setRestResponse(String response) {
        this.restResponse = response;
    }

    /**
     * Accessors used from the anonymous response listener.
     */
    private SwipeRefreshLayout getSwipeRefresh() {
        return this.swipeRefresh;
    }

    private RelativeLayout getLoadingLayout() {
        return this.loadingLayout;
    }
}
