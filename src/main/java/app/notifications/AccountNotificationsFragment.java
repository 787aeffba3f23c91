/*
 * Shows the notifications of one account in a two-section list, loaded page by page from the
 * server by two chained GET requests. onViewCreated wires the views, then either starts the first
 * request or, when restored from saved state, parses again the raw first response that
 * onSaveInstanceState kept. A first response that parses fills the adapter's first section and
 * only then starts the second request, whose rows fill the second section. Pull-to-refresh goes
 * back to page 1 and restarts the chain. Network failures show a toast, parse failures show a
 * retry panel that restarts the first request. Tapping a row fills a detail panel with its
 * destination and text, and a close label hides it.
 */
package app.notifications;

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
import com.renvatro.android.smartpanicsNG.domain.awcc.EmailNotification;
import com.renvatro.android.smartpanicsNG.domain.awcc.MailProgramPage;
import com.renvatro.android.smartpanicsNG.domain.awcc.NotificationQueuePage;
import com.renvatro.android.smartpanicsNG.domain.awcc.Notification2;
import com.renvatro.android.smartpanicsNG.domain.awcc.SmsNotification;

import java.util.ArrayList;
import java.util.List;

import app.mireren.ui.AccountFragment;
import http.HttpGetRequest;
import http.ResponseListener;
import util.UrlParams;

public class AccountNotificationsFragment extends Fragment {

    private static final String TAG = "c";
    private ListView listView;
    public NotificationAdapter adapter;
    /**
     * Read from the arguments and put unquoted into both JSON filters, so the filter stays valid
     * JSON only if it holds a number literal; a null id becomes the literal null in the filter.
     */
    String accountId;
    /**
     * Detail panel over the list: closeLabel hides it, and a click on a row shows it after its
     * labels are filled.
     */
    View detailLayout;
    TextView destinationLabel;
    TextView subjectLabel;
    TextView closeLabel;

    private List<Notification2> items = new ArrayList<>();

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout loadingLayout;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;

    /**
     * Raw JSON of the last first-section response; empty means nothing is cached, which
     * onViewCreated uses to choose between fetching and replaying. Only this response is kept, so
     * a replay still requests the second section again.
     */
    private String restResponse = "";

    /**
     * Sent as the page parameter of both requests; resetPaging sets it back to 1, and it survives
     * recreation through the saved state.
     */
    int currentPage = 1;
    long total = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        View v = inflater.inflate(R.layout.account_notifications_fragments, container, false);
        return v;
    }

    private void onCloseClicked(View v) {
        // Pops the top back-stack entry of the parent manager rather than removing this fragment
        // directly.
        getParentFragmentManager().popBackStack();
    }

    /**
     * Refresh handler: restarts at page 1 and fetches again; the adapter keeps its old rows until
     * the new responses replace them.
     */
    private void resetPaging() {
        currentPage = 1;
        total = 0;
        loadNotifications();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the first response and the page are saved; the adapter contents are rebuilt from
        // them in onViewCreated.
        outState.putString("REST_RESPONSE", restResponse);
        outState.putInt("CURRENT_PAGE", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }

        TextView accountName = view.findViewById(R.id.labelAccount);
        accountName.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));

        TextView titleLabel = view.findViewById(R.id.text_title);
        titleLabel.setText(getArguments().getString(AccountFragment.KEY_TITLE));

        ImageView btnCerrar = view.findViewById(R.id.btnCerrar);
        btnCerrar.setOnClickListener(v -> onCloseClicked(v));

        detailLayout = view.findViewById(R.id.layout_detail);
        closeLabel = view.findViewById(R.id.labelClose);
        destinationLabel = view.findViewById(R.id.labelDestino);
        subjectLabel = view.findViewById(R.id.labelAsunto);

        closeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailLayout.setVisibility(View.GONE);
            }
        });

        swipeRefresh = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNotifications();
            }
        });

        listView = view.findViewById(R.id.list);
        listView.setDividerHeight(0);

        // The adapter's own base list stays empty; its rows come only from setEmailItems and
        // setSmsItems.
        adapter = new NotificationAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem turns the list position into a row and gives null for the header
                // positions, which the next check ignores.
                Notification2 item = adapter.getItem(i);

                if (item == null) return;

                // Type 0 is cast to an email row and shows its subject, type 1 is cast to an SMS
                // row and shows its body in the same label; each cast relies on the type matching
                // the concrete class. Any other type returns before the panel opens.
                if (item.getNotificationType() == 0) {
                    EmailNotification email = (EmailNotification) item;

                    subjectLabel.setText(email.getAsunto());
                    destinationLabel.setText(String.format("%s: %s", getString(R.string.destination), email.getDestino()));

                } else if (item.getNotificationType() == 1) {
                    SmsNotification notification = (SmsNotification) item;

                    subjectLabel.setText(notification.getCuerpo());
                    destinationLabel.setText(String.format("%s: %s", getString(R.string.destination), notification.getDestino()));

                } else {
                    return;
                }

                detailLayout.setVisibility(View.VISIBLE);
            }
        });

        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        // Restored before the refresh listener and the first load run, so the page and cached
        // response below come from the saved bundle.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                restResponse = savedInstanceState.getString("REST_RESPONSE");
            }

            if (savedInstanceState.containsKey("CURRENT_PAGE")) {
                currentPage = savedInstanceState.getInt("CURRENT_PAGE");
            }
        }

        swipeRefresh.setOnRefreshListener(this::resetPaging);
        swipeRefresh.setColorSchemeResources(
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black);

        // An empty cache means a fresh start and a network load; otherwise the cached JSON is
        // parsed again with no first request.
        if (restResponse.equals("")) {
            loadNotifications();
        } else {
            handleQueueResponse(restResponse);
        }
    }

    public void loadNotifications() {

        // Hides the retry panel left by an earlier failure before the new attempt.
        retryLayout.setVisibility(View.GONE);
        // setRefreshing is posted to the view's queue, so it runs on the UI thread after the
        // current view setup instead of inside it.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/search/smsqueue";

        // Example for page 1 and account 42: page=1&start=0&limit=25, sorted by que_tfechahora
        // descending, filtered by cue_iid 42 and que_nEstado not 3; both JSON arrays are
        // percent-encoded with Uri.encode.
        url += "?page=" + currentPage + "&start=0&limit=25&sort=" + Uri.encode("[{\"property\":\"que_tfechahora\",\"direction\":\"DESC\"}]") + "&filter=" + Uri.encode("[{\"property\":\"cue_iid\",\"value\":" + accountId + "},{\"property\":\"que_nEstado:NOT\",\"value\":3}]");
        url += UrlParams.build(false);

        String token = RenvaTroApplication.getSession().getToken();

        HttpGetRequest getRequest = new HttpGetRequest(url, token, new ResponseListener() {

            @Override
            public void onResult(boolean resultOk, String result) {

                // The callback can arrive after the fragment is detached; with no activity there
                // is no context for the toast or views, so the result is dropped.
                if (getActivity() == null) return;

                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }

                if (resultOk) {
                    // Cached before parsing, so a response that fails to parse is also replayed
                    // after recreation.
                    restResponse = result;
                    handleQueueResponse(result);
                } else {
                    // A network failure stops the spinner and shows a toast but leaves the retry
                    // panel hidden.
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        getRequest.execute();
    }

    /**
     * Second request of the chain, called only from handleQueueResponse after the first section is
     * set; same page and account, no sort, and its response is not cached.
     */
    public void loadMailPrograms() {

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/search/SmartMailProgramCuenta";

        url += "?page=" + currentPage + "&start=0&limit=25&filter=" + Uri.encode("[{\"property\":\"cue_iid\",\"value\":" + accountId + "}]");
        url += UrlParams.build(false);

        String token = RenvaTroApplication.getSession().getToken();

        HttpGetRequest getRequest = new HttpGetRequest(url, token, new ResponseListener() {

            @Override
            public void onResult(boolean resultOk, String result) {

                if (getActivity() == null) return;

                if (resultOk) {
                    handleMailResponse(result);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        getRequest.execute();
    }

    /**
     * Parses the first response, stores the reported total, fills the first section, stops the
     * spinner and then starts the second request.
     */
    void handleQueueResponse(String result) {
        NotificationQueuePage page;

        try {
            page = new Gson().fromJson(result, NotificationQueuePage.class);
            // Any parse failure, including a null page, lands in the catch: the spinner stops and
            // retry asks for the same page again.
            total = page.getTotal();

            swipeRefresh.setRefreshing(false);
            adapter.setEmailItems(page.getRows());

            loadMailPrograms();

        } catch (Exception e) {
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the second response into the adapter's second section, ending the chain that
     * loadNotifications started.
     */
    void handleMailResponse(String result) {
        MailProgramPage page;

        try {
            page = new Gson().fromJson(result, MailProgramPage.class);
            // Fills the second section; on failure the spinner stops and retry is shown.
            adapter.setSmsItems(page.getRows());
            swipeRefresh.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }
}
