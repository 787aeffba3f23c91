/*
 * Shows the users of one account in a pull-to-refresh list and opens a detail screen when a row is
 * tapped. The account id, account name and title arrive in the fragment arguments. fetchAccounts
 * builds a filtered search URL from the server config and runs an HTTP GET, and parseAccounts
 * turns the rows array of the reply into AccountItem objects behind a new AccountAdapter. The
 * parsed response is kept in a field and saved to the instance state as Gson JSON, so a recreated
 * view can rebuild the list without a new request.
 */
package app.accounts;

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

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import state.AppState;
import com.renvatro.android.smartpanicsNG.domain.awcc.AccountListResponse;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountDetailFragment;
import app.mireren.ui.AccountFragment;

import http.HttpGetRequest;
import http.ResponseListener;

import util.UrlParams;

import xg.RequestMode;

public class AccountUsersFragment extends Fragment {

    private static final String TAG = "c";
    private ListView listView;
    private RelativeLayout loadingLayout, retryLayout;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatButton retryButton;

    AccountListResponse response;
    /**
     * Holds the raw JSON of the last successful reply or of the restored state; the empty string
     * means nothing is loaded yet and triggers a fetch in onViewCreated.
     */
    private String responseJson = "";
    String accountId;
    boolean loading = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (response != null) {
            // Serializes the parsed response rather than the raw server reply, so restoring reads
            // it back with Gson into the same AccountListResponse type.
            outState.putString("REST_RESPONSE", new Gson().toJson(response));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The account id is read only when arguments exist. The later calls to getArguments() assume
        // arguments are always present.
        if(getArguments()!=null){
            accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }

        TextView labelAccount = view.findViewById(R.id.labelAccount);
        labelAccount.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        // accounts icon drawable
        ivIcon.setImageResource(2131231220);
        TextView providerTxt = view.findViewById(R.id.text_title);
        providerTxt.setText(getArguments().getString(AccountFragment.KEY_TITLE));


        ImageView closeBtn = view.findViewById(R.id.btnCerrar);
        closeBtn.setOnClickListener(m -> close(m));

        swipeRefresh = view.findViewById(R.id.swipeContainer);

        retryLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAccounts();
            }
        });

        listView = view.findViewById(R.id.list);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the same list the adapter wraps, so the clicked position indexes
                // the shown item.
                AccountItem accountItem = response.getRows().get(position);
                Bundle args = new Bundle();
                args.putString(AccountFragment.KEY_ACCOUNT_NAME, getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));
                args.putString(AccountFragment.KEY_INFO, accountItem.getJson());
                Fragment x = new AccountDetailFragment();
                x.setArguments(args);
                // Replacing the container and adding the transaction to the back stack lets
                // close() or the back button return to this list.
                getParentFragmentManager().beginTransaction().replace(R.id.flDataAccount, x).addToBackStack(null).commit();
            }
        });

        if (savedInstanceState != null && savedInstanceState.containsKey("REST_RESPONSE")) {
            responseJson = savedInstanceState.getString("REST_RESPONSE");
        }

        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                fetchAccounts();
            }
        });
        swipeRefresh.setColorSchemeResources(
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black
        );

        // An empty value means there is no restored state and no earlier reply in this fragment
        // instance, so data is requested.
        if (responseJson.equals("")) {
            fetchAccounts();
        } else {
            // Restored state holds only JSON, so it is parsed again. When there is no saved state
            // but responseJson is non-empty, the same instance is building its view again, for
            // example after returning from the back stack, and response still holds the parsed
            // rows.
            if (savedInstanceState != null) {
                response = new Gson().fromJson(responseJson, AccountListResponse.class);
                listView.setAdapter(new AccountAdapter(getActivity(), response.getRows()));
            } else {
                listView.setAdapter(new AccountAdapter(getActivity(), response.getRows()));
            }
        }
    }

    private void close(View view) {
        getParentFragmentManager().popBackStack();
    }

    public void fetchAccounts() {
        loading = true;
        retryLayout.setVisibility(View.GONE);

        // The refresh indicator is switched on through post, so the change runs on the view's
        // message queue after this call returns.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        String serverPort = String.valueOf(RenvaTroApplication.getServerConfig().getPort());

        // The filter is a URL-encoded JSON array with accountId inserted unquoted; for id 42 it
        // reads [{"property":"CuentaId","value":42}]. One page of up to 1000 rows is requested.
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + serverPort + "/rest/search/smartpaniccuenta?page=1&start=0&limit=1000&filter=" + Uri.encode("[{\"property\":\"CuentaId\",\"value\":"+accountId+"}]");
        url = url + UrlParams.build(false);
        AppState.markSynced();

        HttpGetRequest getRequest = new HttpGetRequest(url, new ResponseListener() {
            @Override
            public void onResult(boolean success, String jsonResult) {
                // A reply that arrives after the fragment has left its activity is dropped without
                // touching the views, and in that case loading stays true.
                if(getActivity()==null)return;
                if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
                if (success) {
                    responseJson = jsonResult;
                    parseAccounts(responseJson);
                } else {
                    // On failure the current list is left as it was and only a toast is shown.
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                }
                loading = false;
            }
        }, RequestMode.HYBRID);
        getRequest.execute();
    }

    /**
     * Builds a fresh response from the rows array and swaps in a new adapter. Rows whose parseJson
     * returns false are skipped, so three rows with one rejected show two. A JSONException keeps
     * the rows parsed before it and still shows them, possibly none.
     */
    void parseAccounts(String result) {
        try {
            JSONObject jsonObject;
            JSONArray jsonArray;
            response = new AccountListResponse();
            List<AccountItem> rows = new ArrayList<>();
            try {
                jsonObject = new JSONObject(result);
                jsonArray = jsonObject.getJSONArray("rows");
                AccountItem item;
                for (int i = 0; i < jsonArray.length(); i++) {
                    item = new AccountItem();
                    if (item.parseJson(jsonArray.getJSONObject(i))) {
                        rows.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.setRows(rows);
            listView.setAdapter(new AccountAdapter(getActivity(), response.getRows()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.account_users_fragment, container, false);
    }
}
