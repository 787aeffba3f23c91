/*
 * Shows server and user data passed in through intent extras, asks for any missing permissions,
 * and then logs the user in or tests the server connection. onResume copies the extras into
 * fields, writes the host and port into the shared server config and shows the name and phone. It
 * can also start a login right away when the application already holds a login response. The test
 * button chooses between a name-and-phone login, an account-and-group login with one retry, and a
 * plain connection test that opens the second step. A successful login is applied to the
 * application and leads to the terms screen or home, depending on whether the agreement text is
 * blank. Pending callbacks sit in one CompositeDisposable that is cleared on destroy, and the
 * EventBus subscription lasts from onStart to onStop.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import alarmlog.AlarmLogger;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import service.loader.GeofenceRequestTask;

import network.Connector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import base.BaseActivity;

import rh.AlarmEventListener;
import helpers.ConfirmHelper;

import callback.ResultCallback;
import io.reactivex.observers.DisposableSingleObserver;
import dealer.DealerUtils;
import io.reactivex.disposables.CompositeDisposable;
import app.login.LoginBody;
import app.login.LoginBodyWithGroup;
import app.config2.LoginResponse;
import scheduler.IoScheduler;
import prefs.ConnectionPrefs;
import state.AppState;
import mainthread.MainThreadScheduler;
import app.remote.AlertPoster;
import app.remote.ProfilePoster;

public class ConnectionFirstStepShowDataActivity extends BaseActivity implements AlarmEventListener {
    private ScrollView stepOneScroll;
    private CardView startButton;
    private LinearLayout scannedLayout;
    private TextView nextText;
    private ImageView arrowImage;
    private RelativeLayout loadingView;
    /**
     * Scheme put before ip when the host string is built. onResume sets it to http when name,
     * phone, ip and port are all present and no protocol extra was given.
     */
    private String protocol;
    private String name, phone;
    private TextView nameTextView, phoneTextView;
    /**
     * Starts as an empty string, so the landing page and the back-navigation chooser get a
     * non-null value when no landingUrl extra arrives.
     */
    private String landingUrl = "";
    private String accountId, groupId;
    private String fromActivity;
    private String ip, port;
    private int partsSize = 0;
    private CardView cancelButton;
    private CardView testButton;
    String fullUrl;
    private View noAccountView;
    /**
     * Allows a single retry of the account-and-group login per activity instance. The first
     * failure sets it to false and nothing resets it, so any later failure is reported at once.
     */
    private boolean retryAllowed = true;
    /**
     * Holds every login and connection-test callback so that onDestroy can dispose of them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The permission list is computed again for the request. When nothing is missing, the screen
     * switches from the intro scroll to the scanned-data view with test and cancel buttons, which
     * is the same switch onCreate makes.
     */
    private void onNextClicked(View v) {
        if(getMissingPermissions().size() != 0) {
            nextText.setText(getString(R.string.next));
            arrowImage.setVisibility(View.VISIBLE);
            requestMissingPermissions(getMissingPermissions());
        } else {
            stepOneScroll.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            scannedLayout.setVisibility(View.VISIBLE);

        }
    }

    private void onConnectClicked(View v) {
        noAccountView.setVisibility(View.GONE);
        // Without phone-state permission no request is sent.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Name and phone lead to one of the two login requests, and empty account or group ids
            // choose the plain name-and-phone body. Without name or phone, only the server
            // connection is tested.
            if (name != null && !name.isEmpty() && phone != null && !phone.isEmpty()) {
                if (groupId == null || groupId.isEmpty() || accountId == null || accountId.isEmpty()) {
                    loginWithNameAndPhone();
                } else {
                    loginWithAccountAndGroup();
                }
            } else {
                loginWithCredentials((DealerUtils.isDealer() ? ip : (TextUtils.isEmpty(protocol) ? "http" : protocol) + "://" + ip), port);
            }
        } else {
            Toast.makeText(this, R.string.permission_denied_sim_android, Toast.LENGTH_LONG).show();
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void openLandingPage(String landingUrl) {
        Intent intent = new Intent(this, ConnectionLandingPageActivity.class);
        intent.putExtra("landingUrl", landingUrl);
        startActivity(intent);
        finish();
    }

    private void loginWithNameAndPhone() {
        // Returns without doing anything when ip, port, name or phone is empty.
        if(!ip.equals("") && !port.equals("") && !name.equals("") && !phone.equals("")) {
            saveServer(!ip.contains("http")? protocol + "://" +ip : ip, port);
            setLoading(true);
            ResultCallback callback = new ResultCallback<LoginResponse>() {
                @Override
                public void onError(Throwable e) {
                    setLoading(false);
                    new AlarmLogger().insertLog("Unable to connect to the server, contact your provider.");
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }
                @Override
                public void onComplete() {}

                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    setLoading(false);
                    // A response without the smart-panic part counts as "no account": the hidden
                    // notice is shown and the flow does not move on.
                    if (loginResponse.getSmartPanic() == null) {
                        noAccountView.setVisibility(View.VISIBLE);
                        new AlarmLogger().insertLog(getResources().getString(R.string.no_account));
                        Toast.makeText(ConnectionFirstStepShowDataActivity.this, getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();

                    } else {
                        // Dealers go through the terms path, which also starts the geofence
                        // request; everyone else goes through the agreement path.
                        if (DealerUtils.isDealer()) {
                            onLoginSuccessTerms(loginResponse);
                        } else {
                            onLoginSuccessAgreement(loginResponse);
                        }
                    }
                }
            };
            // Registered so that onDestroy disposes of the callback and it cannot touch views
            // after the activity is gone.
            disposables.add(callback);

            AlertPoster alertPoster = new AlertPoster(IoScheduler.get(), MainThreadScheduler.get());
            LoginBody loginBody = new LoginBody(name, phone);
            Log.d("@-ConnFirstStepShowData", "login body2:\n"+loginBody.toString());
            alertPoster.setPayload(loginBody);
            alertPoster.execute(callback);
        }
    }

    private void loginWithAccountAndGroup() {
        if(!ip.equals("") && !port.equals("") && !name.equals("") && !phone.equals("")) {
            // Same guard and host rule as the name-and-phone login. Here the loading view is shown
            // before the server is saved, and the body also carries the account and group ids.
            setLoading(true);
            saveServer(!ip.contains("http")? protocol + "://" +ip : ip, port);
            ResultCallback<LoginResponse> callback = new ResultCallback<LoginResponse>() {
                @Override
                public void onError(Throwable e) {
                    // The first failure is retried once with the same login data
                    if (retryAllowed) {
                        new AlarmLogger().insertLog("Retried to connect because first tried fail.");
                        retryAllowed = false;
                        // If the retry also fails, it reports the error as below.
                        retryLoginWithAccountAndGroup();
                    } else {
                        setLoading(false);
                        new AlarmLogger().insertLog("Unable to connect to the server, contact your provider.");
                        if (DealerUtils.isDealer()) {
                            // For dealers, a final failure opens a dialog whose OK button leads to
                            // the landing page. Other users only see a toast.
                            showInvalidQrDialog();
                        } else {
                            Toast.makeText(ConnectionFirstStepShowDataActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                @Override
                public void onComplete() {}
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    setLoading(false);
                    if (loginResponse.getSmartPanic() == null) {
                        noAccountView.setVisibility(View.VISIBLE);
                        new AlarmLogger().insertLog(getResources().getString(R.string.no_account));
                        Toast.makeText(ConnectionFirstStepShowDataActivity.this, getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();

                    } else if (DealerUtils.isDealer()) {
                        onLoginSuccessTerms(loginResponse);
                    } else {
                        onLoginSuccessAgreement(loginResponse);
                    }
                }
            };
            disposables.add(callback);
            ProfilePoster poster = new ProfilePoster(IoScheduler.get(), MainThreadScheduler.get());
            LoginBodyWithGroup loginBody = new LoginBodyWithGroup(name, phone, accountId, groupId);
            Log.d("@-ConnFirstStepShowData", "login body1:\n"+loginBody.toString());
            poster.setPayload(loginBody);
            poster.execute(callback);
        }
    }

    /**
     * Sends the same login as loginWithAccountAndGroup. The loading view is hidden and the flow
     * continues as in loginWithAccountAndGroup, on success and on failure.
     */
    private void retryLoginWithAccountAndGroup() {
        // This callback cannot retry again. Its error branch always ends the flow, and its success
        // branch routes exactly like the first attempt.
        ResultCallback<LoginResponse> callback = new ResultCallback<LoginResponse>() {
            @Override
            public void onError(Throwable e) {
                setLoading(false);
                new AlarmLogger().insertLog("Unable to connect to the server, contact your provider.");
                if (DealerUtils.isDealer()) {
                    showInvalidQrDialog();
                } else {
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSuccess(LoginResponse loginResponse) {
                setLoading(false);
                if (loginResponse.getSmartPanic() == null) {
                    noAccountView.setVisibility(View.VISIBLE);
                    new AlarmLogger().insertLog(getResources().getString(R.string.no_account));
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this, getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();

                } else if (DealerUtils.isDealer()) {
                    onLoginSuccessTerms(loginResponse);
                } else {
                    onLoginSuccessAgreement(loginResponse);
                }
            }
        };
        // Tracked like the first attempt, so a retry still in flight is also disposed on destroy.
        disposables.add(callback);
        ProfilePoster poster = new ProfilePoster(IoScheduler.get(), MainThreadScheduler.get());
        LoginBodyWithGroup loginBody = new LoginBodyWithGroup(name, phone, accountId, groupId);
        Log.d("@-ConnFirstStepShowData", "login body1:\n"+loginBody.toString());
        poster.setPayload(loginBody);
        poster.execute(callback);
    }


    /**
     * Applies the response, starts the image download and stores the raw agreement text under the
     * CONFIG preferences before deciding where to go.
     */
    private void onLoginSuccessAgreement(LoginResponse loginResponse) {
        RenvaTroApplication.getInstance().applyLoginResponse(loginResponse, false);
        RenvaTroApplication.getInstance().downloadImages(this);
        SharedPreferences sharedPreferences = getSharedPreferences("CONFIG", MODE_PRIVATE);

        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString("AGREEMENT", loginResponse.getConfig().getAGREEMENT());
        e.apply();
        Toast.makeText(this, getResources().getString(R.string.login_ok), Toast.LENGTH_LONG).show();

        // A blank agreement, whitespace included, means nothing has to be accepted. The flags are
        // cleared and the user goes home; otherwise the agreement is marked pending and the terms
        // screen opens.
        if (loginResponse.getConfig().getAGREEMENT().trim().equals("")) {
            DealerUtils.setAgreementPending(false);
            DealerUtils.setConfigFinished(true);

            // The confirmation prompt appears only when biometric scan is set to the string
            // "true", this is exactly the first app start, and the device lock is secured. If the
            // prompt is cancelled, the user stays on this screen.
            if (RenvaTroApplication.getPreferences().getBiometricScan() != null && RenvaTroApplication.getPreferences().getBiometricScan().equals("true") && RenvaTroApplication.getInstance().getAppStarts() == 1 && SeguridadFragment.isDeviceLockSecured(this)) {
                ConfirmHelper.show(this, new ConfirmHelper.Callback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("no_countdown", false);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                DealerUtils.setHomeReady(true);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            // Runs right after navigation has started, or while the confirmation prompt is still
            // open, so tracking is updated whether or not the user confirms.
            RenvaTroApplication.getInstance().updateTrackingState();
        } else {
            DealerUtils.setAgreementPending(true);
            Intent intent = new Intent(this, TermsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Unlike the agreement path, it starts the geofence request. It keeps the TERMS and
     * CONFIG_FINISHED flags as booleans in the CONFIG preferences and does not mark home as ready.
     */
    private void onLoginSuccessTerms(LoginResponse loginResponse) {
        RenvaTroApplication.getInstance().applyLoginResponse(loginResponse, false);
        RenvaTroApplication.getInstance().downloadImages(this);
        new GeofenceRequestTask().start(null);
        // A blank agreement marks configuration as finished and goes home, with the same
        // confirmation rule as the agreement path. Otherwise TERMS is set and the terms screen
        // opens with the config extra.
        if (loginResponse.getConfig().getAGREEMENT().trim().equals("")) {
            SharedPreferences sharedPreferences = getSharedPreferences("CONFIG", MODE_PRIVATE);
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putBoolean("TERMS", false);
            e.putBoolean("CONFIG_FINISHED", true);
            e.apply();

            if (RenvaTroApplication.getPreferences().getBiometricScan() != null && RenvaTroApplication.getPreferences().getBiometricScan().equals("true") && RenvaTroApplication.getInstance().getAppStarts() == 1 && SeguridadFragment.isDeviceLockSecured(this)) {

                ConfirmHelper.show(this, new ConfirmHelper.Callback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("no_countdown", false);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            RenvaTroApplication.getInstance().updateTrackingState();
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("CONFIG", MODE_PRIVATE);
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putBoolean("TERMS", true);
            e.apply();
            Intent intent = new Intent(this, TermsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("config", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The first argument is the whole host string, scheme included, not only the scheme; both
     * values go straight into the shared server config.
     */
    private void saveServer(String protocol, String port) {
        RenvaTroApplication.getServerConfig().setHost(protocol);
        RenvaTroApplication.getServerConfig().setPort(port);
    }

    private void showSavedCredentials() {
        fullUrl = !TextUtils.isEmpty(protocol) && (!DealerUtils.isDealer() || Integer.parseInt(getString(R.string.id_provider)) != 0) ? protocol + "://" + ip : ip;
        // Name and phone are shown and kept in the connection preferences only when both are
        // non-empty; otherwise their rows keep their layout visibility.
        if (name != null && !name.isEmpty() && phone != null && !phone.isEmpty()) {
            findViewById(R.id.layoutName).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutPhone).setVisibility(View.VISIBLE);
            nameTextView.setText(name);
            phoneTextView.setText(phone);

            ConnectionPrefs.setName(name);
            ConnectionPrefs.setPhone(phone);
        }
    }

    private void showInvalidQrDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String appName = getString(R.string.app_name);
        // The app name is inserted into the format string of the invalid-QR message.
        String body = String.format(getString(R.string.alert_body_qr_invalido), appName);
        builder.setTitle(R.string.read_qr)
                .setPositiveButton(R.string.ok_android, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Leaving through the landing page also finishes this activity.
                        openLandingPage(landingUrl);
                    }
                })
                .setMessage(body);
        builder.create();
        builder.show();
    }

    private void setLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after setContentView, since every lookup depends on the inflated layout; it also
     * connects the three buttons to their handlers.
     */
    protected void bindViews() {
        stepOneScroll = findViewById(R.id.svStep1);
        startButton = findViewById(R.id.btn_comenzar);
        scannedLayout = findViewById(R.id.llScanned);
        nextText = findViewById(R.id.tvNombre);
        arrowImage = findViewById(R.id.ivFlecha);
        loadingView = findViewById(R.id.view_loading);
        testButton = findViewById(R.id.buttonTest);
        cancelButton = findViewById(R.id.buttonCancel);
        nameTextView = findViewById(R.id.textName);
        phoneTextView = findViewById(R.id.textPhone);
        noAccountView = findViewById(R.id.txNoAccount);
        TextView appVersion = findViewById(R.id.tvAppVersion);
        String message = getString(R.string.app_name)   +  " V25.02.05";
        appVersion.setText(message);

        startButton.setOnClickListener(view -> onNextClicked(view));
        testButton.setOnClickListener(view -> onConnectClicked(view));
        cancelButton.setOnClickListener(view -> onBackClicked(view));
    }

    public void loginWithCredentials(final String url, final String port) {
        setLoading(true);
        saveServer(url, port);
        DisposableSingleObserver<String> callback = new DisposableSingleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                setLoading(false);
                Toast.makeText(ConnectionFirstStepShowDataActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(String loginObject) {
                setLoading(false);
                // Writes the same host and port again on success before moving to the second step.
                // On failure the values saved earlier stay in place.
                RenvaTroApplication.getServerConfig().setHost(url);
                RenvaTroApplication.getServerConfig().setPort(port);
                Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, ConnectionSecondStepActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        };
        String fullURL = url + ":" + port;
        disposables.add(callback);
        Connector.testConnection(fullURL, callback);
    }

    @Override
    public void onAlarmEvent() {
        refreshStatus();
    }

    /**
     * A LoginResponse posted on the bus while the screen is started triggers a new login with the
     * usual routing; the event serves only as a trigger.
     */
    @Subscribe
    public void onEventLogin(LoginResponse response) {
        if (groupId == null || groupId.isEmpty() || accountId == null || accountId.isEmpty()) {
            loginWithNameAndPhone();
        } else {
            loginWithAccountAndGroup();
        }
    }

    /**
     * The from_activity extra decides where back returns: the first step (reopened as after a
     * back press) or the second step. Any other value opens the QR landing chooser with
     * landingUrl. Without from_activity, the screen
     * just finishes.
     */
    @Override
    public void onBackPressed() {
        if(fromActivity != null) {
            Intent intent = new Intent();
            if(fromActivity.equals("act_second_step")) {
                intent.setClass(this, ConnectionSecondStepActivity.class);
            } else if(fromActivity.equals("act_first_step")) {
                intent.setClass(this, ConnectionFirstStepActivity.class);
                intent.putExtra("back_button_pressed", "back_button_pressed");
            } else {
                intent.setClass(this, ConnectionChooseQRLandingActivity.class);
                intent.putExtra("landingUrl", landingUrl);
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Account and group ids start empty, so before onResume reads the extras any login takes
        // the name-and-phone path.
        super.onCreate(bundle);
        setContentView(R.layout.connection_first_step_qr_activity);
        Log.d("@-ConnFirstStepShowData", "onCreate");
        accountId = "";
        groupId = "";
        // refreshStatus runs before bindViews, so it must not touch the view fields.
        refreshStatus();
        bindViews();
        // When every permission is already granted, the intro step is skipped and the scanned-data
        // view is shown directly.
        if(getMissingPermissions().size() == 0) {
            stepOneScroll.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            scannedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes of any pending login or connection-test callback before the activity is torn
        // down.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read again on every resume, and a field keeps its earlier value when its
        // extra is missing.
        Intent intent = getIntent();
        if (intent.hasExtra("protocol")) {
            protocol = intent.getStringExtra("protocol");
        }
        if(intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        if(intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone");
        }
        if(intent.hasExtra("accountId")) {
            accountId = intent.getStringExtra("accountId");
        }
        if(intent.hasExtra("grupoId")) {
            groupId = intent.getStringExtra("grupoId");
        }
        if(intent.hasExtra("from_activity")) {
            fromActivity = intent.getStringExtra("from_activity");
        }
        if(intent.hasExtra("landingUrl")) {
            landingUrl = getIntent().getStringExtra("landingUrl");
        }
        if(intent.hasExtra("ip")) {
            ip = getIntent().getStringExtra("ip");
        }
        if(intent.hasExtra("port")) {
            port = getIntent().getStringExtra("port");
        }
        if(intent.hasExtra("partsSize")) {
            partsSize = intent.getIntExtra("partsSize", 3);
        }

        // Dealer builds without a provider id take the server from the stored settings
        if (DealerUtils.isDealer() && Integer.parseInt(getString(R.string.id_provider)) == 0) {
            // The stored port is a number and is turned into text, so it can go through the same
            // string checks as an extra.
            ip = RenvaTroApplication.getServerConfig().getHost();
            port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
            if (TextUtils.isEmpty(protocol)) {
                protocol= "http";
                RenvaTroApplication.getServerConfig().setHost(ip);
            } else {
                RenvaTroApplication.getServerConfig().setHost(protocol+"://"+ip);
            }

            RenvaTroApplication.getServerConfig().setPort(port);
            saveServer(protocol+"://"+ip, port);
        }

        Log.d("@-ConnFirstStepShowData", "landing url: " + landingUrl);
        Log.d("@-ConnFirstStepShowData", "parts: " + partsSize + " /name: " + name + " /phone: " + phone + " /CuentaId: " + accountId + " /GrupoId: " + groupId);
        showSavedCredentials();
        // When the application already holds a login response, for example when returning to this
        // screen, the login is sent again without a button press, using the same routing as the
        // test button.
        if (RenvaTroApplication.getLoginResponse() != null) {
            if (groupId == null || groupId.isEmpty() || accountId == null || accountId.isEmpty()) {
                loginWithNameAndPhone();
            } else {
                loginWithAccountAndGroup();
            }
        }
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means bus events reach this screen only
        // while it is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
