/*
 * Lists the MedicalInfo entries of one account and opens a detail fragment for the tapped entry.
 * onViewCreated wires the close, retry, swipe-refresh and item-click handlers, then either shows a
 * list kept from an earlier load or calls loadMedicalInfo. That method starts an asynchronous HTTP
 * GET for the account's medical info with the session token; a successful body is stored in
 * responseJson and decoded by parseMembers into a fresh adapter, while a failure shows a toast.
 */
package app.medical.ui;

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
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MedicalInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.mireren.ui.AccountFragment;

import util.UrlParams;

import http.HttpGetRequest;
import http.ResponseListener;

public class MedicalInfoListFragment extends Fragment {

    private static final String TAG = "e";
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    private RelativeLayout loadingLayout;
    private ListView listView;
    /**
     * members and the adapter's list are always replaced together, so a tapped position i is the
     * same entry as members.get(i).
     */
    private ArrayList<MedicalInfo> members = new ArrayList<>();
    String accountKey;
    /**
     * Empty until a load succeeds or a saved state is restored; a non-empty value tells
     * onViewCreated not to load again.
     */
    private String responseJson = "";
    /**
     * True from the start of a request until its result arrives; while true, onSaveInstanceState
     * saves nothing, so a recreated fragment loads afresh.
     */
    boolean loading = false;

    private void onCloseClicked(View view1) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Swipe-to-refresh empties the list before reloading, so old rows are not shown during the
     * request.
     */
    private void resetList() {

        members = new ArrayList<>();
        listView.setAdapter(new MedicalAccountAdapter(getActivity(), members));
        loadMedicalInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current entries are saved as JSON under REST_RESPONSE, which onViewCreated reads
        // back into responseJson.
        if (!loading) {
            String json = new Gson().toJson(members);
            outState.putString("REST_RESPONSE", json);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (getArguments() != null) {
            accountKey = this.getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }

        final TextView accountName = (TextView) view.findViewById(R.id.labelAccount);
        accountName.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));

        final TextView title = (TextView) view.findViewById(R.id.text_title);
        title.setText(getArguments().getString(AccountFragment.KEY_TITLE));

        ImageView closeBtn = (ImageView) view.findViewById(R.id.btnCerrar);
        closeBtn.setOnClickListener(this::onCloseClicked);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        retryLayout = (RelativeLayout) view.findViewById(R.id.layoutReintentar);
        retryButton = (AppCompatButton) view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMedicalInfo();
            }
        });

        listView = (ListView) view.findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MedicalInfo item = members.get(i);

                Bundle bundle = new Bundle();
                bundle.putString(AccountFragment.KEY_ACCOUNT_NAME, getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));
                bundle.putParcelable(AccountFragment.KEY_INFO, item);

                Fragment f = new MedicalInfoDetailFragment();
                f.setArguments(bundle);

                // The detail fragment replaces this one in flDataAccount and is put on the back
                // stack, so closing it brings this list back.
                getParentFragmentManager().beginTransaction().replace(R.id.flDataAccount, f).addToBackStack(null).commit();
            }
        });

        if (savedInstanceState != null && savedInstanceState.containsKey("REST_RESPONSE")) {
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

        // Three cases: nothing loaded yet triggers a request; a saved state is decoded from its
        // JSON; otherwise the view was recreated on the same instance, e.g. after returning from
        // the detail fragment, and the members already in memory are shown again.
        if (responseJson.equals("")) {
            loadMedicalInfo();

        } else {
            if (savedInstanceState != null) {
                Type listType = new TypeToken<ArrayList<MedicalInfo>>() {
                }.getType();

                members = new Gson().fromJson(responseJson, listType);
                listView.setAdapter(new MedicalAccountAdapter(this.getActivity(), members));
            }
            else listView.setAdapter(new MedicalAccountAdapter(this.getActivity(), members));

        }
    }

    public void loadMedicalInfo() {
        loading = true;
        retryLayout.setVisibility(View.GONE);
        // Posting defers setRefreshing to a later turn of the UI thread's message queue instead of
        // calling it right away.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });


        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/Cuenta/" + accountKey + "/MedicalInfo" + "?page=1&start=0";
        url += UrlParams.build(false);
        final String sessionKey = RenvaTroApplication.getSession().getToken();
        final HttpGetRequest httpGetRequest = new HttpGetRequest(url, sessionKey, new ResponseListener() {

            @Override
            public void onResult(boolean success, String result) {
                // The reply can arrive after the fragment is detached; then there is no activity
                // for the toast or adapter and nothing is updated.
                if (getActivity() == null) return;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (success) {

                    responseJson = result;
                    parseMembers(result);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    refreshLayout.setRefreshing(false);
                }
                loading = false;
            }

        });

        httpGetRequest.execute();
    }

    /**
     * Replaces members with the decoded list and stops the spinner; if Gson throws, the exception
     * is only printed and the previous list stays.
     */
    void parseMembers(final String result) {
        try {
            Type listType = new TypeToken<ArrayList<MedicalInfo>>() {
            }.getType();

            members = new Gson().fromJson(result, listType);

            listView.setAdapter(new MedicalAccountAdapter(this.getActivity(), members));
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.account_infomedica_fragments, container, false);
    }
}
