/*
 * Shows the image events of one account in a pull-to-refresh list and opens the chosen event's
 * JPEG over it. onViewCreated reads the account id, name and title from the arguments and wires
 * the views. It then either reuses or restores the list, or calls loadEvents, which asks the
 * server for the first 50 events; parseEvents turns the reply into the events list and a new
 * EventImageAdapter. The list clicks, the adapter and onSaveInstanceState all share the events
 * field. Each reload replaces that field with a new list instead of changing the old one.
 */
package app.events;

import android.graphics.Bitmap;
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

import app.mireren.ui.AccountFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccEvent;
import com.renvatro.android.smartpanicsNG.domain.awcc.Packet;

import http.HttpGetRequest;
import http.ResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import utils.BitmapCallback;
import utils.BitmapTask;
import util.UrlParams;

public class AccountEventImagesFragment extends Fragment {
    private static final String TAG = "d";

    private SwipeRefreshLayout swipeRefresh;
    private ImageView imageView;
    private RelativeLayout loadingLayout;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    private ListView listView;

    String accountId;
    /**
     * Holds the same list the current adapter shows, because item clicks index it by list
     * position.
     */
    private List<AwccEvent> events = new ArrayList<>();
    /**
     * Non-empty only after saved state was restored or a load on this instance succeeded.
     * onViewCreated checks it to choose between reloading and reusing the list.
     */
    private String responseJson = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.account_event_image_fragments, container, false);
    }

    private void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Closing works in two steps: while a full-size image is shown it hides the image and brings
     * the list back; otherwise it leaves the screen by popping the back stack.
     */
    private void onCloseClicked(View v) {
        if (imageView.isShown()) {
            imageView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Clears the visible rows at once by giving the ListView an empty adapter, then requests the
     * list again. Pull-to-refresh calls this.
     */
    private void resetAdapter() {
        events = new ArrayList<>();
        listView.setAdapter(new EventImageAdapter(getActivity(), events));
        loadEvents();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the parsed event list, not the raw server reply, so the restore path below parses
        // it as a plain AwccEvent array.
        String restResponse = new Gson().toJson(events);
        outState.putString("REST_RESPONSE", restResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (getArguments() != null) {
            accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }
        TextView labelAccount = rootView.findViewById(R.id.labelAccount);
        // getArguments() is called again without the null check done above, so a fragment that has no
        // arguments throws here.
        labelAccount.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));
        TextView title = rootView.findViewById(R.id.text_title);
        title.setText(getArguments().getString(AccountFragment.KEY_TITLE));
        ImageView close = rootView.findViewById(R.id.btnCerrar);
        close.setOnClickListener(this::onCloseClicked);
        imageView = rootView.findViewById(R.id.image_view);
        swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        retryLayout = rootView.findViewById(R.id.layoutReintentar);
        retryButton = rootView.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadEvents();
            }
        });
        listView = rootView.findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final AwccEvent event = events.get(position);
                // token here holds the server port, so the URL starts with host:port.
                final String token = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
                // The event's folder gets a "video\" prefix. That path and the file name plus
                // ".jpg" each go through Uri.encode, so backslashes and spaces are sent escaped.
                String imageUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + token +
                        "/rest/upload/get?search=RenvatroMiscFile&download=false&Path=" + Uri.encode("video\\" + event.getCarpeta()) + "&mimetype=image%2Fjpeg&filename=" +
                        Uri.encode(event.getArchivo() + ".jpg") + "&Oauth_Token=";
                // The OAuth token is appended after logging so it never reaches the log
                Log.d("Image URL", imageUrl);
                imageUrl += RenvaTroApplication.getSession().getToken();
                BitmapTask task = new BitmapTask(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            swipeRefresh.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getActivity(), com.smartpanics.android.safealert.R.string.connection_error_android, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // BitmapTask fetches the full URL, token included. When onBitmapReady receives
                // null, the list stays visible and only a connection-error toast appears.
                task.execute(imageUrl);
            }
        });

        // A restored value overrides any reply kept from an earlier load on this instance.
        if (savedInstanceState != null && savedInstanceState.containsKey("REST_RESPONSE")) {
            responseJson = savedInstanceState.getString("REST_RESPONSE");
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetAdapter();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);

        loadingLayout = rootView.findViewById(R.id.loading);
        // Progress is shown by the pull-to-refresh spinner, not by this layout. The layout starts
        // hidden and onResult hides it again.
        loadingLayout.setVisibility(View.GONE);
        // With an empty response or an empty saved list it loads from the server. Otherwise,
        // restored state is parsed back into events; without saved state, the current events list is reused.
        if (responseJson.equals("") || responseJson.equals("[]")) {
            loadEvents();
        } else {
            if (savedInstanceState != null) {
                Type listType = new TypeToken<ArrayList<AwccEvent>>() {
                }.getType();
                events = new Gson().fromJson(responseJson, listType);
                listView.setAdapter(new EventImageAdapter(getActivity(), events));
            } else {
                listView.setAdapter(new EventImageAdapter(getActivity(), events));
            }
        }
    }

    /**
     * Set to true at the start of loadEvents and back to false when its result arrives, on success
     * or failure.
     */
    boolean loading = false;

    /**
     * Requests page 1 (start 0, limit 50) of the account's image events. cue_iid is accountId as
     * concatenated text, which is "null" when the arguments gave none. UrlParams.build(false) then
     * appends its parameters after the existing query.
     */
    public void loadEvents() {
        loading = true;
        retryLayout.setVisibility(View.GONE);
        swipeRefresh.post(() -> showRefreshing());
        final String token = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String uri = RenvaTroApplication.getServerConfig().getHost() + ":" + token + "/rest/search/AWCC_ImagenesDeEventos?" +
                "cue_iid=" + accountId + "&" +
                "page=1&start=" + 0 + "&limit=50";
        uri += UrlParams.build(false);

        // The session token goes to HttpGetRequest as its own argument and is not written into the
        // URL.
        String sessionKeyParam = RenvaTroApplication.getSession().getToken();
        new HttpGetRequest(uri, sessionKeyParam, new ResponseListener() {
            @Override
            public void onResult(boolean success, String response) {
                // Returns early once the fragment is no longer attached, because the toast and the
                // views below need an activity.
                if (getActivity() == null) return;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (success) {
                    // The raw reply is kept so that a later onViewCreated on this instance reuses
                    // the list instead of reloading.
                    responseJson = response;
                    parseEvents(response);
                } else {
                    // On failure the old rows stay on screen and only the spinner is stopped.
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);
                }
                loading = false;
            }
        }).execute();
    }

    /**
     * Reads the reply as a Packet and shows its rows. If parsing or any later step throws, the
     * exception is only printed, the old list stays and setRefreshing(false) is never reached.
     */
    void parseEvents(String jsonResp) {
        try {
            Packet aux = (new Gson()).fromJson(jsonResp, Packet.class);
            events = aux.getRows();

            listView.setAdapter(new EventImageAdapter(getActivity(), events));
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
