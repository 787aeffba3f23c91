/*
 * Reads the account id, name and title from its arguments, fetches that account's users from
 * rest/search/usuario and lists their usu_cnombre values. Every load goes through loadUsers,
 * whether on first show, swipe or retry button. loadUsers hides the retry layout, and the answer
 * either fills the list or shows a toast and brings the retry layout back. The close button pops
 * the parent back stack.
 */
package fg;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import java.util.ArrayList;
import java.util.List;

import app.mireren.ui.AccountFragment;
import http.HttpGetRequest;
import util.UrlParams;

/**
 * The account's AWCC users (module "griduser"), by name; pull to refresh.
 */
public class UserGridFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private View retryLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle must be set before the view is created; the account name, title and
        // id are all read from it.
        View view = inflater.inflate(R.layout.account_zone_fragment, container, false);
        ((TextView) view.findViewById(R.id.labelAccount)).setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));
        ((TextView) view.findViewById(R.id.text_title)).setText(getArguments().getString(AccountFragment.KEY_TITLE));
        view.findViewById(R.id.btnCerrar).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        listView = view.findViewById(R.id.list);
        retryLayout = view.findViewById(R.id.layoutReintentar);
        view.findViewById(R.id.buttonReintentar).setOnClickListener(v -> loadUsers());
        swipeRefresh.setOnRefreshListener(this::loadUsers);
        loadUsers();
        return view;
    }

    private void loadUsers() {
        retryLayout.setVisibility(View.GONE);
        String accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        // The account id goes into the filter JSON unquoted, as a number: id 42 gives
        // [{"property":"usu_iidcuenta","value":42}], URI-encoded, with UrlParams.build(false)
        // appended after it. Only the first page of up to 100 rows is requested.
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/Rest/search/usuario?page=1&start=0&limit=100&filter="
                + Uri.encode("[{\"property\":\"usu_iidcuenta\",\"value\":" + accountId + "}]") + UrlParams.build(false);
        new HttpGetRequest(url, RenvaTroApplication.getSession().getToken(), (success, response) -> {
            // A response that arrives after the fragment is detached is dropped before it touches
            // any view.
            if (getActivity() == null) return;
            swipeRefresh.setRefreshing(false);
            List<String> names = new ArrayList<>();
            try {
                JsonArray rows = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("rows");
                for (JsonElement row : rows) {
                    names.add(row.getAsJsonObject().get("usu_cnombre").getAsString());
                }
            } catch (RuntimeException e) {
                // Malformed JSON, a missing rows array or a row without usu_cnombre counts as a
                // failed load, even when the HTTP call succeeded.
                success = false;
            }
            if (success) {
                // A successful load with no rows shows an empty list, not the retry layout.
                listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, names));
            } else {
                Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                retryLayout.setVisibility(View.VISIBLE);
            }
        }).execute();
    }
}
