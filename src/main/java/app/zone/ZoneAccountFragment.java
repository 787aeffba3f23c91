/*
 * Shows the zones of one account in a pull-to-refresh list, taking the account id, name and title
 * from the fragment arguments. loadZones builds a GET URL from the server config with a sort, an
 * encoded filter on the account id and a 200-row limit, then sends it with the session token. On
 * success, applyResponse parses the rows into a new adapter. The loaded zones are saved as JSON
 * across configuration changes and restored in onViewCreated instead of being fetched again, with
 * the loading flag and responseJson shared between the request callback and this save/restore
 * path.
 */
package app.zone;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.Zone;
import com.renvatro.android.smartpanicsNG.domain.awcc.ZoneListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.mireren.ui.AccountFragment;
import util.UrlParams;
import http.HttpGetRequest;
import http.ResponseListener;

public class ZoneAccountFragment extends Fragment {

    private static final String logTag = "c";

    private SwipeRefreshLayout refreshLayout;
    private List<Zone> zones = new ArrayList<>();
    /**
     * Non-empty only after a successful response or a restore; an empty value means there is no
     * data yet, and onViewCreated then starts a fetch.
     */
    private String responseJson = "";
    /**
     * True while a request is in flight; state is not saved during that time, so a half-loaded
     * list is never written out.
     */
    boolean loading = false;
    String accountId;
    private ListView zoneList;
    private RelativeLayout loadingLayout, retryLayout;
    private AppCompatButton retryButton;

    private void onCloseClicked(View view){
        getParentFragmentManager().popBackStack();
    }

    /**
     * Swaps in an empty adapter before fetching again, so stale rows disappear while the request
     * runs.
     */
    private void resetList(){
        this.zones = new ArrayList<>();
        zoneList.setAdapter(new ZoneAccountAdapter(getContext(), zones));
        loadZones();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Gson gson = new Gson();
        // Saves the parsed zones list, not the raw response, so a restore must parse it as a list
        // of Zone rather than as a ZoneListResponse.
        if (!loading && !responseJson.equals("")) {
            String json = gson.toJson(zones);
            outState.putString("REST_RESPONSE", json);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if(getArguments() != null){
            accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }

        TextView labelAccount = (TextView) view.findViewById(R.id.labelAccount);
        labelAccount.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));

        TextView textTitle = (TextView)view.findViewById(R.id.text_title);
        textTitle.setText(getArguments().getString(AccountFragment.KEY_TITLE));

        ImageView btnCerrar = (ImageView) view.findViewById(R.id.btnCerrar);
        btnCerrar.setOnClickListener( v -> this.onCloseClicked(v));

        // Lookup the swipe container view
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        retryLayout = (RelativeLayout) view.findViewById(R.id.layoutReintentar);
        retryButton = (AppCompatButton) view.findViewById(R.id.buttonReintentar);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadZones();
            }
        });

        zoneList = (ListView) view.findViewById(R.id.list);
        zoneList.setDividerHeight(0);
        zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });

        // The restored value is the zone list JSON written by onSaveInstanceState.
        if (savedInstanceState != null &&  savedInstanceState.containsKey("REST_RESPONSE")) {
            responseJson = savedInstanceState.getString("REST_RESPONSE");
        }

        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetList();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);

        // An empty value means there is nothing to restore, so the zones are fetched from the
        // server.
        if(responseJson.equals("")) {
            loadZones();
        }else{
            // With no saved state but a non-empty responseJson, the fragment instance kept its
            // fields while its view was recreated, so the zones already in memory are reused
            // directly.
            if(savedInstanceState != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Zone>>(){}.getType();
                zones = gson.fromJson(responseJson, type);
                zoneList.setAdapter(new ZoneAccountAdapter(getContext(), zones));
            }else{
                zoneList.setAdapter(new ZoneAccountAdapter(getContext(), zones));
            }
        }
    }

    public void loadZones(){

        loading = true;
        retryLayout.setVisibility(View.GONE);
        // Posted to the view's queue so the spinner starts after the current layout pass rather
        // than during view setup.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        String network = String.valueOf(RenvaTroApplication.getServerConfig().getPort());

        String url = RenvaTroApplication.getServerConfig().getHost() + ":" +
                network + "/Rest/Zona/?page=1&start=0&sort=[{\"property\":\"orderCodigo\",\"direction\":\"ASC\"}]";

        // The filter is a JSON array of property/value conditions; Uri.encode escapes it for the
        // query string, and accountId is inserted unquoted as a raw JSON value.
        url += "&filter=" + Uri.encode("[{\"property\":\"zon_ccodigo:LIKENOT\",\"value\":\"PAR\"},{\"property\":\"zon_ccodigo:NOT\",\"value\":\"0\"},{\"property\":\"zon_ccodigo:ISNOTNULLOREMPTYTRIM\",\"value\":\"\"},{\"property\":\"zon_iidcuenta\",\"value\":"+accountId+"}]");
        url +="&limit=200";

        // Extra query parameters from UrlParams are appended last, after the limit.
        url += UrlParams.build(false);

        String tk = RenvaTroApplication.getSession().getToken();
        new HttpGetRequest(url, tk, new ResponseListener() {
            @Override
            public void onResult(boolean success, String string) {
                // The callback can arrive after the fragment is detached; with no context there
                // are no views or Toast to update, so the result is dropped.
                if(getContext() == null)
                    return;

                if(loadingLayout != null)
                    loadingLayout.setVisibility(View.GONE);

                if(success){

                    // Stored before parsing, so a later save can tell that data was loaded.
                    responseJson = string;
                    applyResponse(string);
                }else{
                    Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    refreshLayout.setRefreshing(false);
                }

                // Cleared on both success and failure, so saving state is allowed again once the
                // request finishes.
                loading = false;
            }
        }).execute();
    }

    void applyResponse(String string){
        try {
            Gson gson = new Gson();
            // Expects a top-level object whose rows hold the zones; any parse error is caught and
            // printed, and zones keep their earlier value.
            ZoneListResponse response = gson.fromJson(string, ZoneListResponse.class);
            zones = response.getRows();
            zoneList.setAdapter(new ZoneAccountAdapter(getContext(), zones));
            refreshLayout.setRefreshing(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.account_zone_fragment, container, false);
    }
}
