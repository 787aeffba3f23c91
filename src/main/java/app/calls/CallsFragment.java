/*
 * Shows the outbound calls and the recorded audio calls of one account in two lists, fetched from
 * the configured server with the session token. onCreateView inflates the layout. onViewCreated
 * then reads the account id, name and title from the arguments, wires the close, retry and
 * pull-to-refresh controls, and either reloads or redraws from saved JSON. loadCalls fetches the
 * call list and, only on success, chains into loadRecordedCalls, so the two lists load one after
 * the other. Each result is kept as a raw JSON string in restResponse or recordedResponse, and
 * showCalls or showRecordedCalls parses it into an adapter; these strings are what survives a
 * state save.
 */
package app.calls;

import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.CallsResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.RecordedCall;
import com.renvatro.android.smartpanicsNG.domain.awcc.RecordedCallsResponse;
import com.renvatro.android.smartpanicsNG.features.common.audioplayer.AudioPlayerActivity;

import app.mireren.ui.AccountFragment;

import http.HttpGetRequest;
import http.ResponseListener;

import util.UrlParams;

public class CallsFragment extends Fragment {

    private static final String TAG = "e";

    private RecyclerView callsList, recordedCallsList;
    private RelativeLayout loadingLayout, retryLayout;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatButton retryButton;

    /**
     * Stays empty until a request succeeds, and onViewCreated treats an empty value as nothing
     * cached and refetches.
     */
    private String restResponse = "";
    private String recordedResponse = "";

    String accountId;

    /**
     * Pops the top entry of the parent fragment manager's back stack, which removes this screen
     * when it was added with addToBackStack.
     */
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Raw JSON is saved rather than parsed objects, so a recreated fragment can rebuild both
        // adapters without a network call.
        state.putString("REST_RESPONSE", restResponse);
        state.putString("REST_GRABADAS_RESPONSE", recordedResponse);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }

        TextView labelAccount = (TextView) view.findViewById(R.id.labelAccount);
        labelAccount.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));

        TextView labelTitle = (TextView) view.findViewById(R.id.text_title);
        labelTitle.setText(getArguments().getString(AccountFragment.KEY_TITLE));

        ImageView btnClose = (ImageView) view.findViewById(R.id.btnCerrar);
        btnClose.setOnClickListener(v -> onCloseClicked(v));

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        retryLayout = (RelativeLayout) view.findViewById(R.id.layoutReintentar);
        retryButton = (AppCompatButton) view.findViewById(R.id.buttonReintentar);
        // Retry and pull-to-refresh both restart from loadCalls, which also refetches the recorded
        // calls once its own request succeeds.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCalls();
            }
        });

        callsList = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        callsList.setNestedScrollingEnabled(false);
        callsList.setLayoutManager(llm);

        recordedCallsList = (RecyclerView) view.findViewById(R.id.listGrabadas);

        LinearLayoutManager recordedCallsLayoutManager = new LinearLayoutManager(getActivity());
        recordedCallsList.setNestedScrollingEnabled(false);
        recordedCallsList.setLayoutManager(recordedCallsLayoutManager);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading);
        // The loading layout starts hidden and the request callbacks only ever hide it again, so
        // refresh progress shows through the swipe spinner.
        loadingLayout.setVisibility(View.GONE);

        // The restored strings must be read before the check below, otherwise a recreated fragment
        // would always refetch.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                restResponse = savedInstanceState.getString("REST_RESPONSE");
            }
            if (savedInstanceState.containsKey("REST_GRABADAS_RESPONSE")) {
                recordedResponse = savedInstanceState.getString("REST_GRABADAS_RESPONSE");
            }
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCalls();
            }
        });

        // Coloring swipe refresh layout
        swipeRefresh.setColorSchemeResources(
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black);

        // Redrawing needs both cached responses; if either is empty, for example after a failed
        // recorded-calls request, the whole chain is fetched again from loadCalls.
        if (restResponse.equals("") || recordedResponse.equals("")) {
            loadCalls();
        } else {
            showCalls(restResponse);
            showRecordedCalls(recordedResponse);
        }

        TextView callsLabel = (TextView) view.findViewById(R.id.outbound_calls);
        // The color string resource must hold a form that Color.parseColor accepts, such as
        // #RRGGBB; otherwise parseColor throws IllegalArgumentException.
        int textColor = Color.parseColor(getString(R.string.text_color));
        callsLabel.setTextColor(textColor);

        TextView recordedLabel = (TextView) view.findViewById(R.id.recorded_calls);
        recordedLabel.setTextColor(textColor);
    }

    /**
     * Requires onViewCreated to have run, since it uses retryLayout and swipeRefresh directly.
     */
    public void loadCalls() {

        retryLayout.setVisibility(View.GONE);

        // Posted to the view's message queue so the spinner is switched on after the current UI
        // work finishes, including when this runs from onViewCreated.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                getSwipeRefresh(CallsFragment.this).setRefreshing(true);
            }
        });

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());

        String url;
        // The filter is a JSON array of property/value pairs, URI-encoded into one query value,
        // holding the account id and a state value of 8. accountId is spliced in unquoted, so an
        // id of 42 yields "value":42 and a null id yields "value":null. Only the first 25 rows of
        // page 1 are requested.
        url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/search/p_recepcion?page=1&start=0&limit=25&filter=" +
                Uri.encode("[{\"property\":\"o2.rec_iidcuenta\",\"value\":" + accountId + "},{\"property\":\"o.rec_nestado\",\"value\":8}]") +
                UrlParams.build(false);

        // The token is read each time a request is built, so a refresh uses whatever token the
        // session holds at that moment.
        String token = RenvaTroApplication.getSession().getToken();

        HttpGetRequest request = new HttpGetRequest(url, token, new ResponseListener() {
            @Override
            public void onResult(boolean success, String result) {

                // Returns without touching any view or showing a toast when getActivity() is null.
                if (getActivity() == null) return;
                if (getLoadingLayout(CallsFragment.this) != null) {
                    getLoadingLayout(CallsFragment.this).setVisibility(View.GONE);
                }

                if (success) {
                    getSwipeRefresh(CallsFragment.this).setRefreshing(false);
                    // The response is cached before parsing, so one that fails to parse is still
                    // saved and redrawn after recreation.
                    setRestResponse(CallsFragment.this, result);
                    showCalls(result);
                    // Chained here so the recorded-calls request starts only after the call list
                    // has arrived; on failure neither list is refreshed and the previous adapters
                    // stay in place.
                    loadRecordedCalls();
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    getSwipeRefresh(CallsFragment.this).setRefreshing(false);
                }
            }
        });
        request.execute();
    }

    public void loadRecordedCalls() {

        retryLayout.setVisibility(View.GONE);

        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                getSwipeRefresh(CallsFragment.this).setRefreshing(true);
            }
        });

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());

        String url;
        // Uses the same paging as loadCalls but filters on the account id alone, spliced in
        // unquoted in the same way.
        url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/search/p_grabacion_audio?page=1&start=0&limit=25&filter=" +
                Uri.encode("[{\"property\":\"gra_iidcuenta\",\"value\":" + accountId + "}]") +
                UrlParams.build(false);

        String token = RenvaTroApplication.getSession().getToken();

        HttpGetRequest request = new HttpGetRequest(url, token, new ResponseListener() {
            @Override
            public void onResult(boolean success, String result) {

                // Returns without touching any view when getActivity() is null.
                if (getActivity() == null) return;
                if (getLoadingLayout(CallsFragment.this) != null) {
                    getLoadingLayout(CallsFragment.this).setVisibility(View.GONE);
                }

                if (success) {
                    // There is no setRefreshing(false) here on success because showRecordedCalls
                    // stops the spinner once the adapter is set.
                    setRecordedResponse(CallsFragment.this, result);
                    showRecordedCalls(result);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    getSwipeRefresh(CallsFragment.this).setRefreshing(false);
                }
            }
        });
        request.execute();
    }

    /**
     * Parses the saved or fresh JSON into rows and installs a new adapter; any exception, such as
     * malformed JSON, is printed and the list keeps its previous adapter.
     */
    void showRecordedCalls(String result) {
        try {
            Gson gson = new Gson();
            RecordedCallsResponse response = gson.fromJson(result, RecordedCallsResponse.class);
            recordedCallsList.setAdapter(new RecordedCallAdapter(getActivity(), response.getRows(), new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Looks up the row in the same list that was handed to the adapter, so a
                    // position reported by the adapter indexes it directly.
                    RecordedCall recordedCall = response.getRows().get(position);
                    // The audio player receives the file URL and the file name as extras under its
                    // own keys.
                    Intent playerIntent = new Intent(getContext(), AudioPlayerActivity.class);
                    playerIntent.putExtra(AudioPlayerActivity.EXTRA_FILE_URL, recordedCall.getArchivoURL());
                    playerIntent.putExtra(AudioPlayerActivity.EXTRA_FILE_NAME, recordedCall.getArchivo());
                    startActivity(playerIntent);
                }
            }));
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showCalls(String result) {
        try {
            Gson gson = new Gson();
            CallsResponse response = gson.fromJson(result, CallsResponse.class);
            // Each load creates a new adapter instead of updating the old one, which replaces
            // every row with the new ones.
            callsList.setAdapter(new CallListAdapter(getActivity(), response.getRows()));
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static accessors let the anonymous callbacks reach the fragment's private fields
     * through CallsFragment.this.
     */
    static SwipeRefreshLayout getSwipeRefresh(CallsFragment fragment) {
        return fragment.swipeRefresh;
    }

    static RelativeLayout getLoadingLayout(CallsFragment fragment) {
        return fragment.loadingLayout;
    }

    static void setRestResponse(CallsFragment fragment, String restResponse) {
        fragment.restResponse = restResponse;
    }

    static void setRecordedResponse(CallsFragment fragment, String recordedResponse) {
        fragment.recordedResponse = recordedResponse;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.account_calls_fragments, container, false);
        return view;
    }
}
