/*
 * Shows a grid of up to twelve alert options taken from the application's endpoint list. A tap or
 * long press on an option does one of three things: it opens a compose screen, loads the
 * endpoint's URL into an in-page web card, or hands the URL to an external app. The grid
 * (scrollView) and the web card (cardView) are swapped by toggling visibility, and static view
 * fields let showAlertList reset that state from outside. loadUrl fills account and device
 * placeholders; when both location placeholders are present, it leaves the page unloaded until the
 * location listener or the GPS dialog supplies them. onCreateView must run before onViewCreated,
 * because the latter builds the web view wrapper from views bound in the former.
 */
package app.alerts;

import app.config2.LoginResponse;
import app.config2.ServerEndpoint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import alarmlog.AlarmLogger;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;
import com.renvatro.android.smartpanicsNG.features.view.IconButton;
import com.renvatro.android.smartpanicsNG.features.webview.WebViewBase;

import java.util.ArrayList;

import state.AppState;
import util.DeviceUtils;
import util.Constants;
import util.UrlParams;

import app.alert.ui.ConfirmDialog;

import location.LocationTracker;

public class AlertsFragment extends Fragment {
    private static final String TAG = "d";
    /**
     * Static so that showAlertList can reach them without an instance; each new view creation
     * overwrites them with the views of the fragment that created them last.
     */
    private static ScrollView scrollView;
    private static CardView cardView;
    private static ImageView backImage;
    private static WebViewBase webView;
    private TextView titleView;
    private TextView loadingText;
    private ImageView closeButton;
    private WebView pageView;
    private RelativeLayout loadingLayout;
    private LocationTracker.LocationListener locationListener;
    /**
     * Holds the URL last opened in the card; loadUrl stores it after placeholder expansion, and
     * the location listener and the GPS dialog substitute coordinates into it later.
     */
    private String currentUrl;
    private Boolean settingsOpened = false;
    /**
     * While true, onResume closes an open card and shows the grid again; onActivityResult clears
     * it for a single resume so the card stays open.
     */
    private Boolean skipResume = true;
    private LocationTracker locationTracker;
    /**
     * Endpoints from the application; each shown button's tag holds its index into this list.
     */
    ArrayList<ServerEndpoint> alerts;

    /**
     * Chooses the action per endpoint: a non-empty label opens the compose activity with the name,
     * the icon path and the label as alert code; otherwise port 0 loads the URL into the card, and
     * any other port opens it externally. The flag passed to UrlParams.build is true only when the
     * URL has no '?' yet.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IconButton iconButton = (IconButton)view;
            // 200 marks an unused option slot
            if((int)iconButton.getTag() == 200) return;
            String icon = iconButton.getIconPath();
            int index = (int)iconButton.getTag();
            ServerEndpoint endpoint = alerts.get(index);
            String name = endpoint.getName();
            String code = endpoint.getLabel();
            if(code != null && !code.equals("")){
                Intent intent = new Intent(getActivity(), AlertaComposeActivity.class);
                intent.putExtra("EXTRA_NAME", name);
                intent.putExtra("EXTRA_ICON", icon);
                intent.putExtra("EXTRA_ALERT_CODE", code);
                intent.putExtra("EXTRA_TITLE", name);
                startActivity(intent);
            }else if(endpoint.getPort() == 0) {
                titleView.setText(name);
                currentUrl = endpoint.getUrl();
                loadUrl(currentUrl + UrlParams.build(!currentUrl.contains("?")), name);
            }else{
                openInBrowser(endpoint.getUrl());
            }
        }
    };

    /**
     * Performs the same dispatch as a tap, preceded by a 500 ms vibration; returning true consumes
     * the event, so a tap is not also delivered for the same press.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            IconButton iconButton = (IconButton)view;
            if((int)iconButton.getTag() == 200) return false;
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
            String icon = iconButton.getIconPath();
            int index = (int)iconButton.getTag();
            ServerEndpoint endpoint = alerts.get(index);
            String name = endpoint.getName();
            String code = endpoint.getLabel();
            if(code != null && !code.equals("")){
                Intent intent = new Intent(getActivity(), AlertaComposeActivity.class);
                intent.putExtra("EXTRA_NAME", name);
                intent.putExtra("EXTRA_ICON", icon);
                intent.putExtra("EXTRA_ALERT_CODE", code);
                intent.putExtra("EXTRA_TITLE", name);
                startActivity(intent);
            }else if(endpoint.getPort() == 0) {
                titleView.setText(name);
                currentUrl = endpoint.getUrl();
                loadUrl(currentUrl + UrlParams.build(!currentUrl.contains("?")), name);
            }else{
                openInBrowser(endpoint.getUrl());
            }
            return true;
        }
    };

    /**
     * Returns from the card to the grid and loads a blank page so the previous page stops showing;
     * it acts on the static views, so it affects whichever fragment created its view last.
     */
    public static void showAlertList(){
        cardView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        webView.loadPage("about:blank", "");
        backImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Each fix replaces {latitud} and {longitud} in currentUrl with the coordinates, e.g.
     * 'x?lat={latitud}&lon={longitud}' becomes 'x?lat=-12.05&lon=-77.04', and loads the result
     * with an empty title. It is created in onCreateView so that the listener exists before
     * loadUrl builds a tracker with it.
     */
    private void createLocationListener() {
        locationListener = new LocationTracker.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                new AlarmLogger().insertLog("TrackingService triggered by time");
                String urlLocation = currentUrl.replace("{latitud}", String.valueOf(location.getLatitude())).replace("{longitud}", String.valueOf(location.getLongitude()));
                new AlarmLogger().insertLog("OPEN URL: " + urlLocation);
                Log.i(TAG, "Opern URL: " + urlLocation);
                webView.loadPage(urlLocation, "");
                backImage.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * The dialog result arrives as an Object and is cast to Boolean. Acceptance opens the system
     * location settings without loading any page; refusal loads the URL with both placeholders
     * removed, e.g. 'lat={latitud}' becomes 'lat='.
     */
    private void onGpsDialogResult(String tittle, Object object) {
        Boolean isAccepted = (Boolean) object;
        if (isAccepted) {
            settingsOpened = true;
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            String urlLocation = currentUrl.replace("{latitud}", "").replace("{longitud}", "");
            webView.loadPage(urlLocation, tittle);
            backImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works like showAlertList, but also puts the loading overlay back and hides the page view, so
     * the next load starts from the loading state.
     */
    private void onCloseClicked(View view) {
        cardView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        webView.loadPage("about:blank", "");
        loadingLayout.setVisibility(View.VISIBLE);
        pageView.setVisibility(View.GONE);
        backImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Steps back in the web view history only; when there is no history, the click does nothing.
     */
    private void onBackClicked(View view) {
        if( pageView.canGoBack() ){
            pageView.goBack();
        }
    }

    /**
     * Replaces each known placeholder in turn. The account fields need a login response and the
     * tel key must be non-empty; otherwise that placeholder stays in the URL as it is. In every
     * case the grid is hidden and the card is shown, even when the page load is deferred.
     */
    private void loadUrl(String url, String tittle) {
        Boolean dialog = false;
        LoginResponse loginResponse = RenvaTroApplication.getLoginResponse();

        if (url.contains("{imei}")) {
            String deviceId = DeviceUtils.getDeviceId(requireContext());
            url = url.replace("{imei}", deviceId);
        }

        // {iduenta} becomes the account id from the login response, e.g. id 42 turns
        // 'a?c={iduenta}' into 'a?c=42'.
        if (url.contains("{iduenta}") && loginResponse != null) {
            String accountId = String.valueOf(loginResponse.getSmartPanic().getIdCuenta());
            url = url.replace("{iduenta}", accountId);
        }

        if (url.contains("{username}") && loginResponse != null) {
            String username = loginResponse.getSmartPanic().getUsername();
            url = url.replace("{username}", username);
        }

        if (url.contains("{token}") && loginResponse != null) {
            String token = loginResponse.getSmartPanic().getAwccUserToken();
            url = url.replace("{token}", token);
        }

        if (url.contains("{tel_idKey}") && !AppState.getTelIdKey().isEmpty()) {
            String telIdKey = AppState.getTelIdKey();
            url = url.replace("{tel_idKey}", telIdKey);
        }

        // Location placeholders are filled in later, by the location listener or the GPS dialog
        if (url.contains("{latitud}") && url.contains("{longitud}")) {
            // The tracker is kept in a field so that onDestroy can stop it; when it is not ready,
            // a confirm dialog asks the user to open the GPS settings, and its answer goes to
            // onGpsDialogResult.
            locationTracker = new LocationTracker(requireContext(), locationListener, Constants.DEFAULT, false);
            if (locationTracker.isReady()) {
                Toast.makeText(requireContext(), R.string.getting_location_android,
                        Toast.LENGTH_LONG).show();
                locationTracker.start();
            } else {
                new ConfirmDialog(requireContext(), null, getString(R.string.message_gps), true,
                        getString(R.string.configuration_gps_android),
                        dialogResult -> onGpsDialogResult(tittle, dialogResult)).show();
            }
            // Marks the load as deferred, so the URL with its unfilled location placeholders is
            // not loaded below.
            dialog = true;
        }

        // Stored even when the load is deferred, because the location listener and the dialog
        // callback read the expanded URL from this field.
        currentUrl = url;
        if (!dialog) {
            new AlarmLogger().insertLog("OPEN URL: " + currentUrl);
            webView.loadPage(currentUrl, tittle);
            backImage.setVisibility(View.INVISIBLE);
        }
        scrollView.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);

    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    private void openInBrowser(String url) {
        Uri urlString = Uri.parse(url);
        Intent intent =  new Intent(Intent.ACTION_VIEW, urlString);
        startActivity(intent);
    }


    /**
     * Asks for camera and microphone together; the context is cast to Activity, so the fragment
     * must be attached when this runs.
     */
    private void requestCameraPermissions() {

        ActivityCompat.requestPermissions((Activity) getContext(),
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO},
                55);

    }

    /**
     * HomeActivity.dispose runs on every resume. When the card is showing and skipResume is true,
     * the user returns to the grid; after a forwarded result skipResume is false, so the card
     * stays and the flag is set back to true for later resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.dispose();
        if (cardView.isShown() && skipResume) {
            cardView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            skipResume = true;
        }
    }

    /**
     * Binds the twelve option slots to endpoints by position, so slot n shows endpoint n-1. Slots
     * past the list size are hidden, and all slots are hidden when the list is null; with 5
     * endpoints, slots 6 to 12 are hidden.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onCreate");
        alerts = RenvaTroApplication.getInstance().getEndpoints();
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4,
                R.id.option5, R.id.option6, R.id.option7, R.id.option8,
                R.id.option9, R.id.option10, R.id.option11, R.id.option12};

        for (int index = 1; index <= 12; index++) {
            int pos = index - 1;
            LinearLayout option = (LinearLayout) view.findViewById(options[pos]);
            if(alerts != null && pos < alerts.size()) {
                ServerEndpoint endpoint = alerts.get(pos);
                IconButton iconButton = (IconButton) option.getChildAt(0);
                TextView textView = (TextView) option.getChildAt(1);
                textView.setText(endpoint.getName());
                // The icon key is the label when the label is non-empty, and the name otherwise.
                String icon = (endpoint.getLabel() != null && !endpoint.getLabel().equals(""))?endpoint.getLabel():endpoint.getName();
                iconButton.setIconFormat(icon);
                iconButton.setOnLongClickListener(itemLongClickListener);
                iconButton.setOnClickListener(itemClickListener);
                iconButton.setTag(pos);
            }else{
                option.setVisibility(View.GONE);
                option.setTag(200);
                option.setAlpha(0f);
            }
        }

        // The wrapper takes the page view, the loading views and the back image, all of which were
        // bound in onCreateView.
        webView = new WebViewBase(pageView, requireActivity(), loadingLayout, loadingText, backImage);

        closeButton.setOnClickListener(v -> onCloseClicked(v));

        backImage.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Requests both permissions whenever either the camera or the audio permission is not yet
     * granted.
     */
    public void checkPermissions()
    {
        int permissionCheck1 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int permissionCheck2 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);

        if( !(permissionCheck1 == PackageManager.PERMISSION_GRANTED &&
                permissionCheck2 == PackageManager.PERMISSION_GRANTED) )
        {
            requestCameraPermissions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only this request code is forwarded to the web view; the skipResume reset lets onResume
        // keep the card open.
        if( requestCode == 8889745)
        {
            webView.handleActivityResult(requestCode, resultCode, intent);
            skipResume = false;
        }
    }

    /**
     * The loading overlay is visible from the start, and checkPermissions may prompt the user as
     * soon as the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        scrollView = view.findViewById(R.id.fra_alerts_view_alerts);
        loadingLayout = view.findViewById(R.id.view_loading_text);
        loadingText = view.findViewById(R.id.view_loading_text_txt);
        cardView = view.findViewById(R.id.cvWv);
        titleView = view.findViewById(R.id.tvTitle);
        backImage = view.findViewById(R.id.ivBack);
        closeButton = view.findViewById(R.id.btnCerrar);
        pageView = view.findViewById(R.id.wvPage);

        loadingLayout.setVisibility(View.VISIBLE);

        checkPermissions();
        createLocationListener();

        return view;
    }

    /**
     * Stops location updates only if a tracker was ever created and drops the listener; nothing is
     * stopped if no location URL was loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationTracker != null) {
            locationTracker.stop();
            locationListener = null;
        }
    }
}
