/*
 * Settings menu screen: onCreateView inflates the view binding, and bindViews caches the rows,
 * wires each tap to a handler and hides rows whose app-settings flag is zero. onResume re-checks
 * the tracking row and rereads labels and flag-driven visibility. Most handlers push a sub-screen
 * through HomeActivity.Companion.navigate on the parent fragment manager, and a few start
 * activities. Log off asks for confirmation, sends a GET and, on success, clears the session and
 * restarts at SplashActivity. Tracking fetches the group's accounts and opens tracking settings
 * for the row matching this device's IMEI.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.alert.TrackingConfigFragment;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import state.AppState;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonHomeFragment;
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonFragment;
import com.renvatro.android.smartpanicsNG.features.btbutton.ConfigurationActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtScanActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ServerFragment;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.log.LogActivity;
import com.renvatro.android.smartpanicsNG.features.settings.myalarms.SettingsMyAlarmsFragment;
import com.renvatro.android.smartpanicsNG.features.settings.test.SettingsTestFragment;

import app.ui.binding.ConfigFragmentBinding;

import device.DeviceInfo;

import app.alert.ui.ConfirmDialog;

import geofence.GeofenceNotifier;

import http.HttpGetRequest;
import http.ResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import xg.RequestMode;

import app.ui.onboarding.LanguageFragment;
import app.ui.onboarding.TermsFragment;
import app.ui.onboarding.VersionFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import util.HtmlUtils;


import tracking.TrackingSettings;

import util.DeviceUtils;
import util.UrlParams;

public final class SettingsFragment extends Fragment {
    /**
     * Only instance of the empty nested Companion; its private constructor keeps other code from
     * creating more.
     */
    public static final Companion Companion = new Companion();
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Set in onCreateView before bindViews runs; every cached view below is read from it, so
     * bindViews and setupTrackingView need inflation to have happened first.
     */
    private ConfigFragmentBinding binding;

    private TextView textViewLanguage;
    private TextView textViewTest;
    private TextView textViewLog;
    private TextView textViewConnection;
    private TextView textViewAlarm;
    private TextView textViewSecurity;
    private TextView textViewTracking;
    private TextView textViewSuggestClient;
    private TextView textViewTerms;
    private TextView textViewPanicBtn;

    private LinearLayout viewTest;
    private View viewConexion;
    private View viewAlarms;
    /**
     * Assigned in setupTrackingView rather than bindViews; onTrackingClicked disables it, and each
     * callback path of requestTrackingData enables it again.
     */
    private LinearLayout viewSeguimiento;
    private LinearLayout llLogOff;

    /**
     * Returns true only when location permission is granted and, on API 31 and up,
     * BLUETOOTH_CONNECT is granted too. When BLUETOOTH_CONNECT is missing it asks for both
     * Bluetooth permissions under request code 9000 and shows the bt_off text. When only location
     * is missing it shows bt_ubi_off without asking. Both refusals return false, so the tap that
     * called it goes no further.
     */
    private final boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(requireContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                String string = getString(R.string.bt_ubi_off);
                showMessage(string);
            } else {
                return true;
            }
        } else {
            // Android 12+ needs the runtime Bluetooth permissions before scanning or connecting
            ActivityCompat.requestPermissions(requireActivity(), new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"}, 9000);
            String string2 = getString(R.string.bt_off);
            showMessage(string2);
        }
        return false;
    }

    /**
     * Called from bindViews and again from onResume. The row is shown only when a server host is
     * set, the tracking time is positive and the tracking state equals 1; e.g. time 30 with state
     * 0 hides it. setOnClickListener replaces any earlier listener, so repeated calls do not stack
     * handlers.
     */
    private final void setupTrackingView() {
        LinearLayout linearLayout = this.binding.viewSeguimiento;
        this.viewSeguimiento = linearLayout;
        if (RenvaTroApplication.getServerConfig().getHost() == null || TrackingSettings.getTrackingTime() <= 0 || TrackingSettings.getTrackingState() != 1) {
            this.viewSeguimiento.setVisibility(View.GONE);
            return;
        }
        this.viewSeguimiento.setVisibility(View.VISIBLE);
        this.viewSeguimiento.setOnClickListener(view -> onTrackingClicked(this, view));
    }

    private static final void onTrackingClicked(SettingsFragment settingsFragment, View view) {
        // Disabling first keeps a second tap from sending another request while one is in flight;
        // requestTrackingData re-enables it whether the request succeeds, fails or parsing throws.
        settingsFragment.viewSeguimiento.setEnabled(false);
        settingsFragment.requestTrackingData();
    }

    private static final void onLanguageClicked(SettingsFragment settingsFragment, View view) {
        HomeActivity.Companion companion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
        companion.navigate(parentFragmentManager, new LanguageFragment());
    }

    /**
     * A configured button always opens BtButtonHomeFragment; otherwise the button type decides,
     * e.g. type 3 gives BtButtonFragment.newInstance(3). Type 2 launches ValrtScanActivity and
     * returns without navigating, and any type outside 1 to 4 does nothing. bindViews hides this
     * row when the type is 0.
     */
    private static final void onPanicButtonClicked(SettingsFragment settingsFragment, View view) {
        if (settingsFragment.hasBluetoothPermissions()) {
            Fragment fragment;
            if (DeviceInfo.isButtonConfigured()) {
                fragment = new BtButtonHomeFragment();
            } else {
                int panicType = RenvaTroApplication.getAppSettings().getButtonType();
                if (panicType == 1) {
                    // ConfigurationActivity is assigned as a Fragment here and pushed through
                    // navigate like the other targets.
                    fragment = new ConfigurationActivity();
                } else if (panicType == 2) {
                    settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), ValrtScanActivity.class));
                    return;
                } else if (panicType == 3 || panicType == 4) {
                    fragment = BtButtonFragment.Companion.newInstance(panicType);
                } else {
                    return;
                }
            }
            HomeActivity.Companion companion = HomeActivity.Companion;
            FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
            companion.navigate(parentFragmentManager, fragment);
        }
    }

    private static final void onAlarmsClicked(SettingsFragment settingsFragment, View view) {
        HomeActivity.Companion companion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
        companion.navigate(parentFragmentManager, new SettingsMyAlarmsFragment());
    }

    private static final void onTestClicked(SettingsFragment settingsFragment, View view) {
        HomeActivity.Companion companion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
        companion.navigate(parentFragmentManager, new SettingsTestFragment());
    }

    /**
     * Unlike most rows, the log opens as a separate activity rather than a fragment pushed on the
     * parent manager.
     */
    private static final void onLogClicked(SettingsFragment settingsFragment, View view) {
        settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), LogActivity.class));
    }

    private static final void onConnectionClicked(SettingsFragment settingsFragment, View view) {
        HomeActivity.Companion companion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
        companion.navigate(parentFragmentManager, new ServerFragment());
    }

    private static final void onSecurityClicked(SettingsFragment settingsFragment, View view) {
        HomeActivity.Companion companion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
        companion.navigate(parentFragmentManager, new SeguridadFragment());
    }

    private static final void onSuggestClientClicked(SettingsFragment settingsFragment, View view) {
        HomeActivity.Companion companion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
        companion.navigate(parentFragmentManager, new SuggestClientFragment());
    }

    private static final void onTermsClicked(SettingsFragment settingsFragment, View view) {
        HomeActivity.Companion companion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
        companion.navigate(parentFragmentManager, new TermsFragment());
    }

    private static final void onVersionClicked(SettingsFragment settingsFragment, View view) {
        HomeActivity.Companion companion = HomeActivity.Companion;
        FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
        companion.navigate(parentFragmentManager, new VersionFragment());
    }

    /**
     * Maps a settings flag to a View visibility constant: 0 becomes 8 (GONE) and any other value,
     * e.g. 1 or 2, becomes 0 (VISIBLE).
     */
    private final int toVisibility(int i) {
        return i == 0 ? 8 : 0;
    }

    /**
     * Runs on every resume, so each label is read again from resources whenever the screen comes
     * back; HtmlUtils.fromHtml turns markup in the strings into styled text. The test row is
     * always shown, while connection and alarms follow their flags through toVisibility.
     */
    private final void updateLabels() {
        this.textViewLanguage.setText(HtmlUtils.fromHtml(getString(R.string.language)));
        this.textViewTest.setText(HtmlUtils.fromHtml(getString(R.string.test)));
        this.textViewLog.setText(HtmlUtils.fromHtml(getString(R.string.log)));
        this.textViewConnection.setText(HtmlUtils.fromHtml(getString(R.string.connection)));
        this.textViewAlarm.setText(HtmlUtils.fromHtml(getString(R.string.my_alarms)));
        this.textViewSecurity.setText(HtmlUtils.fromHtml(getString(R.string.security)));
        this.textViewTracking.setText(HtmlUtils.fromHtml(getString(R.string.tracking)));
        this.textViewSuggestClient.setText(HtmlUtils.fromHtml(getString(R.string.suggest_client_android)));
        this.textViewTerms.setText(HtmlUtils.fromHtml(getString(R.string.license_agreement)));
        this.textViewPanicBtn.setText(HtmlUtils.fromHtml(getString(R.string.bt_btn)));
        this.viewTest.setVisibility(View.VISIBLE);
        this.viewConexion.setVisibility(toVisibility(RenvaTroApplication.getAppSettings().getConnectionFlag()));
        this.viewAlarms.setVisibility(toVisibility(RenvaTroApplication.getAppSettings().getAlarmFlag()));
    }

    private final void sendLogOffRequest() {
        // Host and port are joined with a colon, then the update-IMEI path is appended with its
        // three %s slots filled in order by user id, this device's id and the session token.
        String s = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort() + String.format("/Rest/search/SmartPanicUpdIMEI?id=%s&IMEI=%s&oauth_token=%s", Arrays.copyOf(new Object[]{RenvaTroApplication.getSession().getUserId(), DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()), RenvaTroApplication.getSession().getToken()}, 3));
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResult(boolean success, String response) {
                // On a failed request nothing happens, so the user stays signed in on this screen.
                if (success) {
                    Log.i("SettingsFragment", "Response: " + response);
                    // The cast requires this fragment to be hosted by HomeActivity; the activity
                    // is read before the session is cleared and finished only after SplashActivity
                    // has been started.
                    Activity activity = (HomeActivity) SettingsFragment.this.getActivity();
                    Context context = SettingsFragment.this.requireContext();
                    // Geofence notifications are cancelled and the session cleared before the
                    // restart, so SplashActivity starts after both are done.
                    new GeofenceNotifier(context).cancelAll();
                    RenvaTroApplication.getSession().clear();
                    Context context1 = SettingsFragment.this.requireContext();
                    Intent intent = new Intent(context1, SplashActivity.class);
                    // restart the app flow in a fresh task
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SettingsFragment.this.startActivity(intent);
                    activity.finish();
                }
            }
        };
        new HttpGetRequest(s, null, listener).execute();
    }

    private final void setupLogOffListener() {
        this.llLogOff.setOnClickListener(view -> onLogOffClicked(this, view));
    }

    private static final void onLogOffClicked(SettingsFragment settingsFragment, View view) {
        // The dialog shows the quit_alert text with the HTML-decoded yes label as its confirm
        // text; its answer is passed on to onLogOffConfirmed.
        new ConfirmDialog(settingsFragment.requireContext(), null, settingsFragment.getString(R.string.quit_alert), true, HtmlUtils.fromHtml(settingsFragment.getString(R.string.yes)).toString(), o -> onLogOffConfirmed(settingsFragment, o)).show();
    }

    private static final void onLogOffConfirmed(SettingsFragment settingsFragment, Object obj) {
        // The callback delivers an Object, cast to Boolean here; only a true answer sends the
        // log-off request, and a false one leaves the session untouched.
        if ((Boolean) obj) {
            settingsFragment.sendLogOffRequest();
        }
    }

    /**
     * Runs on the main thread via showMessage; requireContext throws if the fragment is no longer
     * attached when the toast is made.
     */
    private static final void showToast(SettingsFragment settingsFragment, String str) {
        Toast.makeText(settingsFragment.requireContext(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.d(TAG, "onCreate");
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // to the container itself.
        ConfigFragmentBinding inflate = ConfigFragmentBinding.inflate(layoutInflater, viewGroup, false);
        this.binding = inflate;
        // Must follow the binding assignment, since bindViews reads every view from this.binding.
        bindViews();
        HomeActivity.Companion.refreshModules();
        RelativeLayout root = this.binding.getRoot();
        return root;
    }

    protected final void bindViews() {
        ConfigFragmentBinding configFragmentBinding = this.binding;
        this.textViewLanguage = configFragmentBinding.textViewLanguage;
        this.textViewTest = configFragmentBinding.textViewTest;
        this.textViewLog = configFragmentBinding.textViewLog;
        this.textViewConnection = configFragmentBinding.textViewConnection;
        this.textViewAlarm = configFragmentBinding.textViewAlarms;
        this.textViewSecurity = configFragmentBinding.textViewSecurity;
        this.textViewTracking = configFragmentBinding.textViewTracking;
        this.textViewSuggestClient = configFragmentBinding.textViewSuggestClient;
        this.textViewTerms = configFragmentBinding.textViewTerms;
        this.textViewPanicBtn = configFragmentBinding.textViewPanicBtn;
        this.viewAlarms = configFragmentBinding.viewAlarms;
        this.viewTest = configFragmentBinding.viewTest;
        this.viewConexion = configFragmentBinding.viewConexion;
        this.llLogOff = configFragmentBinding.llLogOff;
        View view = this.binding.viewLenguaje;
        view.setOnClickListener(v -> onLanguageClicked(this, v));
        // A group flag of 0 removes the language row entirely.
        if (RenvaTroApplication.getAppSettings().getGroupFlag() == 0) {
            view.setVisibility(View.GONE);
        }
        this.viewAlarms.setOnClickListener(v -> onAlarmsClicked(this, v));
        this.viewTest.setOnClickListener(v -> onTestClicked(this, v));
        this.binding.viewLog.setOnClickListener(v -> onLogClicked(this, v));
        this.viewConexion.setOnClickListener(v -> onConnectionClicked(this, v));
        this.binding.viewSeguridad.setOnClickListener(v -> onSecurityClicked(this, v));
        View suggestClientView = this.binding.viewSuggestClient;
        suggestClientView.setOnClickListener(v -> onSuggestClientClicked(this, v));
        // A secondary flag of 0 removes the suggest-client row.
        if (RenvaTroApplication.getAppSettings().getSecondaryFlag() == 0) {
            suggestClientView.setVisibility(View.GONE);
        }
        View termsView = this.binding.viewTerms;
        termsView.setOnClickListener(v -> onTermsClicked(this, v));
        this.binding.viewVersion.setOnClickListener(v -> onVersionClicked(this, v));
        View panicButtonView = this.binding.viewPanicBtn;
        panicButtonView.setOnClickListener(v -> onPanicButtonClicked(this, v));
        // A button type of 0 removes the panic-button row, so onPanicButtonClicked is not reached
        // through it.
        if (RenvaTroApplication.getAppSettings().getButtonType() == 0) {
            panicButtonView.setVisibility(View.GONE);
        }
        // The terms row is forced visible whatever the layout sets.
        termsView.setVisibility(View.VISIBLE);
        // Log-off and tracking are wired last, after every other view is cached.
        setupLogOffListener();
        setupTrackingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run so the tracking row reflects the tracking settings as they are when the screen
        // resumes, not only as they were at creation.
        setupTrackingView();
        updateLabels();
    }

    /**
     * Builds host:port plus the account search path with limit 1000 and a URI-encoded filter
     * matching GrupoId and CuentaId; e.g. group 5 and account 12 give
     * [{"property":"GrupoId","value":5},{"property":"CuentaId","value":12}] before encoding, with
     * values inserted unquoted. The output of UrlParams.build(false) is appended after it.
     * AppState.markSynced runs before the request is sent, whatever its outcome, and the request
     * uses HYBRID mode.
     */
    public final void requestTrackingData() {
        String port = RenvaTroApplication.getServerConfig().getPort().toString();
        String address = RenvaTroApplication.getServerConfig().getHost() + ":" + port;
        String s = address + "/rest/search/smartpaniccuenta?limit=1000&filter=" + Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.getSession().getGroupId() + "},{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.getSession().getAccountId() + "}]");
        String url = s + UrlParams.build(false);
        AppState.markSynced();
        new HttpGetRequest(url, new ResponseListener() {
            @Override
            public void onResult(boolean success, String response) {
                ArrayList<AccountItem> list = new ArrayList<>();
                if (success) {
                    try {
                        // The device id is read once and compared with each row's IMEI through
                        // Objects.equals, which also treats two nulls as equal; every matching row
                        // pushes its own TrackingConfigFragment.
                        String imei = DeviceUtils.getDeviceId(SettingsFragment.this.requireContext());
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("rows");
                        int length = jsonArray.length();
                        int i = 0;
                        // Stops at the first row that fails to parse; rows already matched have
                        // navigated, and the tracking entry is re-enabled on that early stop too.
                        while (i < length) {
                            AccountItem item = new AccountItem();
                            if (item.parseJson(jsonArray.getJSONObject(i))) {
                                list.add(item);
                                // open the tracking settings of the account bound to this device
                                if (Objects.equals(item.getImei(), imei)) {
                                    Fragment fragment = new TrackingConfigFragment();
                                    Bundle bundle = new Bundle();
                                    // The account id, the row's IMEI and a DIMEN flag set to true
                                    // are the arguments TrackingConfigFragment receives.
                                    bundle.putString(TrackingConfigFragment.KEY_ACCOUNT_ID, item.getId());
                                    bundle.putString("IMEI", item.getImei());
                                    bundle.putBoolean("DIMEN", true);
                                    fragment.setArguments(bundle);
                                    HomeActivity.Companion companion = HomeActivity.Companion;
                                    FragmentManager parentFragmentManager = SettingsFragment.this.getParentFragmentManager();
                                    companion.navigate(parentFragmentManager, fragment);
                                }
                                i++;
                                continue;
                            }
                            SettingsFragment.this.viewSeguimiento.setEnabled(true);
                            return;
                        }
                        // When all rows parse, the tracking entry is re-enabled as well, so it can
                        // be tapped again even if no account matched.
                        SettingsFragment.this.viewSeguimiento.setEnabled(true);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        SettingsFragment.this.viewSeguimiento.setEnabled(true);
                        return;
                    }
                }
                // Reached only when success is false; the row is re-enabled so the user can tap
                // again.
                SettingsFragment.this.viewSeguimiento.setEnabled(true);
            }
        }, RequestMode.HYBRID).execute();
    }

    /**
     * Posts the toast to the main looper, so a caller on any thread gets it shown on the main
     * thread.
     */
    public final void showMessage(String str) {
        new Handler(Looper.getMainLooper()).post(() -> showToast(this, str));
    }

    /**
     * Empty holder with a private constructor; its only instance is the static Companion field
     * above.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
