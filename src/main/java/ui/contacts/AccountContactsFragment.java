/*
 * Shows one account's phone contacts in a pull-to-refresh list and places a call after the user
 * confirms. onViewCreated reads the account from the arguments and wires the views. It then either
 * fetches the list over HTTP through loadContacts or rebuilds it from JSON kept in saved state.
 * The network callback feeds showContacts, which parses, sorts and binds the data. The raw
 * response, currentPage, totalCount and the contacts list are shared state: the list is indexed by
 * the call dialog, and the counters drive the scroll check.
 */
package ui.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alert.ui.ConfirmDialog;
import app.mireren.ui.AccountFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AccountContact;

import http.HttpGetRequest;
import http.ResponseListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import util.UrlParams;

public class AccountContactsFragment extends Fragment {
    private static final String TAG = "g";
    private ListView listView;
    String accountId;
    private RelativeLayout emptyLayout;
    private AppCompatButton retryButton;
    private RelativeLayout loadingLayout;
    /**
     * Contacts in on-screen order; tapped positions index into this list, so it must stay in step
     * with the adapter's items.
     */
    private ArrayList<AccountContact> contacts = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Last successful raw JSON response. Empty means nothing has loaded yet, which makes
     * onViewCreated fetch from the server instead of re-parsing; it is kept across recreation
     * through the saved-state bundle.
     */
    private String restResponse = "";
    /**
     * Closes this screen by way of getParentFragmentManager and popBackStack.
     */
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void onRetryClicked(View view) {
        loadContacts();
    }

    private void onContactItemClicked(AdapterView view, View itemView, int position, long id) {
        showCallDialog(position);
    }

    private void onRefresh() {
        reloadContacts();
    }

    /**
     * Runs when the confirm dialog closes; confirmed must be a Boolean, and only true goes on to
     * start a call.
     */
    private void onCallConfirmed(int position, Object confirmed) {
        if ((Boolean) confirmed) {
            try {
                // 0 is PackageManager.PERMISSION_GRANTED; without the CALL_PHONE grant the method
                // returns silently and does not request it.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this.getContext(), "android.permission.CALL_PHONE") != 0) {
                    return;
                }
                Intent callIntent = new Intent("android.intent.action.CALL");
                // position indexes contacts, so it matches the row that was tapped when the dialog
                // opened.
                callIntent.setData(Uri.parse("tel:" + this.contacts.get(position).getTelefono()));
                this.startActivity(callIntent);
            } catch (ActivityNotFoundException activityException) {
                // With no activity able to handle ACTION_CALL, the failure is only logged, not
                // shown to the user.
                Log.e("Calling a Phone Number", "Call failed", activityException);
            }
        }

    }

    /**
     * Pull-to-refresh path: paging is reset and an empty adapter is shown before fetching, so
     * showContacts takes its page-1 branch and replaces the list instead of appending to it.
     */
    private void reloadContacts() {
        this.currentPage = 1;
        this.totalCount = 0;
        this.contacts = new ArrayList<>();
        this.listView.setAdapter(new ContactAdapter(this.getActivity(), this.contacts));
        this.loadContacts();
    }
    /**
     * 1-based page counter; the scroll listener raises it, and showContacts lowers it again when
     * parsing fails.
     */
    int currentPage = 1;
    /**
     * Item count of the last parsed response, compared with contacts.size() to decide whether
     * scrolling should load more.
     */
    long totalCount = 0;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Keeping the raw JSON lets a recreated fragment rebuild the list without another network
        // call.
        bundle.putString("REST_RESPONSE", restResponse);
        bundle.putInt("CURRENT_PAGE", this.currentPage);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        if (getArguments() != null) {
            this.accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }

        TextView labelAccount = (TextView) view.findViewById(R.id.labelAccount);
        // Unlike accountId, these reads do not check getArguments() for null, so the arguments bundle must be
        // present.
        labelAccount.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));

        TextView labelTitulo = (TextView) view.findViewById(R.id.text_title);
        labelTitulo.setText(getArguments().getString(AccountFragment.KEY_TITLE));

        ImageView btnCerrar = (ImageView) view.findViewById(R.id.btnCerrar);
        btnCerrar.setOnClickListener(v -> { onCloseClicked(v); });

        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        this.emptyLayout = (RelativeLayout) view.findViewById(R.id.layoutReintentarContactos);
        this.retryButton = (AppCompatButton) view.findViewById(R.id.buttonReintentarContactos);
        this.retryButton.setOnClickListener(v -> { onRetryClicked(v); } );
        this.listView = (ListView) view.findViewById(R.id.listContactos);
        this.listView.setDividerHeight(0);
        this.listView.setOnItemClickListener((parent, itemView, position, id) -> { onContactItemClicked(parent, itemView, position, id); });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more only when the last row is visible, no refresh is running and fewer
                // contacts are held than totalCount. Example: with 10 rows and 7 visible starting
                // at index 3, 3 + 7 == 10 passes the first test.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !AccountContactsFragment.this.swipeRefresh.isRefreshing() && (AccountContactsFragment.this.contacts.size() < AccountContactsFragment.this.totalCount)) {
                    AccountContactsFragment.this.currentPage += 1;
                    AccountContactsFragment.this.loadContacts();
                }
            }
        });
        this.loadingLayout = (RelativeLayout) view.findViewById(R.id.loading);
        this.loadingLayout.setVisibility(View.GONE);
        // State is restored before the final check, which chooses between a fresh fetch and
        // re-showing the saved response.
        if (bundle != null) {
            if (bundle.containsKey("REST_RESPONSE")) {
                this.restResponse = bundle.getString("REST_RESPONSE");
            }
            if (bundle.containsKey("CURRENT_PAGE")) {
                this.currentPage = bundle.getInt("CURRENT_PAGE");
            }
        }
        this.swipeRefresh.setOnRefreshListener(() -> {onRefresh(); });
        this.swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);
        if (this.restResponse.equals("")) {
            this.loadContacts();
        } else {
            this.showContacts(this.restResponse);
        }
    }

    /**
     * Starts the contact request asynchronously and returns at once. The retry layout is hidden
     * first. Results arrive in the ResponseListener, which parses on success or shows a toast and
     * stops the spinner on failure.
     */
    public void loadContacts() {
        this.emptyLayout.setVisibility(View.GONE);
        // The spinner is started through post, so the change runs from the view's message queue
        // after the current UI work; this also covers calls made while onViewCreated is still
        // setting up views.
        this.swipeRefresh.post(new Runnable() {
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String serverAddress = RenvaTroApplication.getServerConfig().getHost();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
        Calendar instance = Calendar.getInstance();
        Uri.encode(simpleDateFormat.format(instance.getTime()));
        instance.add(2, -24);
        new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(instance.getTime());
        // The query always asks for page=1 and start=0, sorted by tel_norden ascending. The sort
        // JSON is URL-encoded, and the output of UrlParams.build(false) is appended.
        String url = serverAddress + ":" + port + "/Rest/Cuenta/" + this.accountId + "/Telefono?page=1&start=0&sort=" + Uri.encode("[{\"property\":\"tel_norden\",\"direction\":\"ASC\"}]") + UrlParams.build(false);
        String token = RenvaTroApplication.getSession().getToken();
        HttpGetRequest request = new HttpGetRequest(url, token, new ResponseListener() {
            public void onResult(boolean success, String response) {
                // The callback can arrive after the fragment is detached; getActivity() is then
                // null and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (success) {
                    restResponse = response;
                    showContacts(response);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        request.execute();
    }

    /**
     * Parses the JSON array into AccountContact objects with Gson and sorts them in reverse
     * natural order, so the elements must be mutually Comparable. The size is stored as
     * totalCount.
     */
    void showContacts(String str) {
        try {
            Type type = new TypeToken<ArrayList<AccountContact>>() {
            }.getType();
            ArrayList arrayList = (ArrayList) new Gson().fromJson(str, type);
            Collections.sort(arrayList, Collections.reverseOrder());
            this.totalCount = (long) arrayList.size();
            // Page 1 installs a new adapter over the parsed list and keeps a separate copy in
            // contacts. Later pages append to both the adapter and contacts, so row positions keep
            // matching list indexes.
            if (this.currentPage == 1) {
                this.listView.setAdapter(new ContactAdapter(this.getActivity(), arrayList));
                this.contacts = new ArrayList<>((Collection<? extends AccountContact>) arrayList);
            } else {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((ContactAdapter) this.listView.getAdapter()).add((AccountContact) it.next());
                }
                ((ContactAdapter) this.listView.getAdapter()).notifyDataSetChanged();
                this.contacts.addAll(arrayList);
            }
            this.swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or sort failure lands here, including an unparsable body or one that
            // yields no list. Decrementing undoes the step taken by the scroll listener; for
            // example, page 2 goes back to 1.
            this.currentPage--;
        }
    }

    /**
     * i is the tapped list position; it supplies the phone number shown in the message and,
     * through the callback, the number that is dialled.
     */
    public void showCallDialog(int i) {
        new ConfirmDialog(requireContext(), null, getString(R.string.alert_call_contact, contacts.get(i).getTelefono()), true, getString(R.string.call), o -> { onCallConfirmed(i, o); }).show();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Log.d(TAG, "onCreate");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = layoutInflater.inflate(R.layout.account_contacts_fragment, viewGroup, false);
        return rootView;
    }
}
