/*
 * Runs the second connection step, where the user enters a name and phone number, or scans a QR
 * code, to log in to the alarm server. onCreate chooses between the permission step and the manual
 * form. onStart refills the fields and registers for EventBus, and onStop saves them and
 * unregisters. The connect button posts a LoginBody through AlertPoster and retries once on
 * failure. Each LoginResponse goes through onEventLogin, which opens the terms or home screen; it
 * may come from that call, from an EventBus post, or from one stored in the application and seen
 * in onResume. A scanned code instead forwards its parameters to
 * ConnectionFirstStepShowDataActivity.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import alarmlog.AlarmLogger;
import api.RetrofitClient;
import api.ServiceFactory;
import scheduler.IoScheduler;
import base.BaseActivity;
import callback.ResultCallback;
import prefs.ConnectionPrefs;
import config.ConnectionParams;
import dealer.DealerUtils;
import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rh.AlarmEventListener;
import helpers.ConfirmHelper;
import service.loader.GeofenceRequestTask;
import mainthread.MainThreadScheduler;
import app.remote.AlertPoster;
import app.login.LoginBody;
import app.config2.LoginResponse;
import settings.LandingSettings;
import state.AppState;

public class ConnectionSecondStepActivity extends BaseActivity
        implements AlarmEventListener {

    private static final String logTag = "ConnectionSecondStepActivity";

    // ── Views ─────────────────────────────────────────────────────────────

    private LinearLayout infoLayout;
    private LinearLayout stepsLayout;
    private LinearLayout permInfoLayout;
    private ScrollView stepOneScroll;
    private CardView startButton;
    private LinearLayout manualConnLayout;
    private TextView nameLabel;
    private ImageView arrowImage;

    private RelativeLayout loadingView;
    private View noAccountText;
    private AppCompatEditText nameInput;
    private AppCompatEditText phoneInput;
    private CardView testButton;

    // ── State ─────────────────────────────────────────────────────────────

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * False from the first press of the connect button onward. While false, onResume passes any
     * LoginResponse the application holds to onEventLogin, so coming back to this screen after a
     * login attempt acts on that response.
     */
    private boolean loginIdle  = true;
    /**
     * Allows one automatic retry. The login error callback clears it before calling retryLogin,
     * and nothing in this class sets it back to true.
     */
    private boolean retryAllowed      = true;
    /**
     * Set from the "permisisionRequested" intent extra, when no permissions are missing, or on the
     * first start-button press. Once true, the start button shows the manual form instead of
     * requesting permissions.
     */
    private boolean permissionRequested = false;

    // ── Lifecycle ─────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_second_step_activity);
        Log.d(logTag, "onCreate");

        refreshStatus();
        bindViews();
        RenvaTroApplication.getInstance().currentActivity = this;

        // The extra key is read exactly as spelled here, so a caller must use the same spelling
        // for the flag to take effect.
        if (getIntent().hasExtra("permisisionRequested")) {
            permissionRequested = getIntent().getExtras()
                    .getBoolean("permisisionRequested");
        }

        // With nothing missing, or permissions already asked for, the permission step is skipped.
        // The same views change as in the second branch of onNextClicked, and the flag is forced
        // true so onNextClicked also takes that branch.
        if (getMissingPermissions().size() == 0 || permissionRequested) {
            stepOneScroll.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            permissionRequested = true;
            manualConnLayout.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            if (LandingSettings.isQrSignatureEnabled()) {
                findViewById(R.id.llQrSignature).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llQrSignature).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts after the connect button has been pressed. Before that, a stored response is
        // ignored here and the user stays on the form.
        LoginResponse loginResponse = RenvaTroApplication.getLoginResponse();
        if (loginResponse != null && !loginIdle) {
            onEventLogin(loginResponse);
        }
    }

    @Override
    public void onStart() {
        String name  = ConnectionPrefs.getName();
        String phone = ConnectionPrefs.getPhone();

        // Stored values take priority, and the application connection data is only a fallback.
        // ConnectionPrefs.getName() must not return null here, or isEmpty() throws.
        if (name.isEmpty()) {
            name  = RenvaTroApplication.getServerConfig().getUser();
            phone = RenvaTroApplication.getServerConfig().getPassword();
        }
        // bindViews ran in onCreate, so on every start these values refill the editable fields.
        // Fields locked by intent extras keep the values passed in.
        if (name  != null && !name.isEmpty() && nameInput.isEnabled())  nameInput.setText(name);
        if (phone != null && !phone.isEmpty() && phoneInput.isEnabled()) phoneInput.setText(phone);

        // Registering here and unregistering in onStop means EventBus delivers to onEventLogin
        // only while the activity is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Saves on every stop with the name trimmed and the phone reduced to digits.
        // saveCredentials repeats both steps, which leaves already normalised values unchanged;
        // for example, "12-34 56" is stored as "123456".
        saveCredentials(
                nameInput.getText().toString().trim(),
                phoneInput.getText().toString().replaceAll("[^0-9]", ""));
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // ── Views binding ─────────────────────────────────────────────────────

    protected void bindViews() {
        infoLayout     = findViewById(R.id.llInfo);
        stepsLayout    = findViewById(R.id.llSteps);
        permInfoLayout = findViewById(R.id.ll_perm_info);
        stepOneScroll  = findViewById(R.id.svStep1);
        startButton    = findViewById(R.id.btn_comenzar);
        manualConnLayout = findViewById(R.id.ll_conn_manual);
        nameLabel      = findViewById(R.id.tvNombre);
        arrowImage     = findViewById(R.id.ivFlecha);
        loadingView    = findViewById(R.id.view_loading);

        nameInput      = findViewById(R.id.inputName);
        phoneInput     = findViewById(R.id.inputTelefono);
        noAccountText  = findViewById(R.id.txNoAccount);
        testButton     = findViewById(R.id.buttonTest);
        CardView qrButton = findViewById(R.id.buttonReadQR);

        // setupViews attaches the text watcher before the intent extras are written below, so
        // filling a field from an extra already updates the connect button state.
        setupViews();

        String nameIntent  = null;
        String phoneIntent = null;
        if (getIntent().getExtras() != null) {
            nameIntent  = getIntent().getExtras().getString("name");
            phoneIntent = getIntent().getExtras().getString("phone");
        }
        // A non-empty extra both fills the field and disables it for editing. A null or empty
        // extra leaves the field editable.
        if (nameIntent != null && !nameIntent.equals("")) {
            nameInput.setText(nameIntent);
            nameInput.setEnabled(false);
        }
        if (phoneIntent != null && !phoneIntent.equals("")) {
            phoneInput.setText(phoneIntent);
            phoneInput.setEnabled(false);
        }

        testButton.setOnClickListener(this::onConnectClicked);
        qrButton.setOnClickListener(this::onScanQrClicked);
        startButton.setOnClickListener(this::onNextClicked);
    }

    // ── Button handlers ───────────────────────────────────────────────────

    private void onConnectClicked(final View v) {
        loginIdle = false;
        noAccountText.setVisibility(View.GONE);

        int messageRes;

        // Login needs READ_PHONE_STATE. Without it, only the permission toast is shown and nothing
        // is saved or sent.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            final String name  = nameInput.getText().toString();
            final String phone = phoneInput.getText().toString();
            // The raw text is saved before the empty check, so even an incomplete entry is stored
            // (normalised by saveCredentials). Login, however, receives the text as typed, with no
            // trimming or digit filtering.
            saveCredentials(name, phone);
            if (!name.equals("") && !phone.equals("")) {
                login(name, phone);
                return;
            }
            messageRes = R.string.check_fields;
        } else {
            messageRes = R.string.permission_denied_sim_android;
        }
        // Both failure paths end at this single toast, with the message chosen by which check
        // failed.
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
    }

    private void onScanQrClicked(final View v) {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value onActivityResult checks for to pick up the scanned code.
            startActivityForResult(new Intent(this, QrScannerActivity.class), 1);
        } else {
            Toast.makeText(this, R.string.permission_denied_android,
                    Toast.LENGTH_LONG).show();
            getMissingPermissions();
        }
    }

    private void onNextClicked(final View v) {
        // The first press turns the button into a "next" button with an arrow and asks for the
        // missing permissions. Any later press hides the step-one views and shows the manual form.
        if (!permissionRequested) {
            permissionRequested = true;
            nameLabel.setText(getString(R.string.next));
            arrowImage.setVisibility(View.VISIBLE);
            requestMissingPermissions(getMissingPermissions());
        } else {
            stepOneScroll.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            manualConnLayout.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            if (LandingSettings.isQrSignatureEnabled()) {
                findViewById(R.id.llQrSignature).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llQrSignature).setVisibility(View.GONE);
            }
        }
    }

    // ── Login ─────────────────────────────────────────────────────────────

    private void login(final String name, final String phone) {
        // The loading overlay stays visible until the success path or the final error path hides
        // it. During a retry it stays shown while login runs again.
        setLoading(true);
        ResultCallback listener = new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse loginResponse) {
                Log.d(getLogTag(), "loginResponse: " + loginResponse.toString());
                setLoadingFromAnon(false);
                // A successful call takes the same route as a response delivered through EventBus.
                onEventLogin(loginResponse);
            }

            @Override
            public void onError(final Throwable e) {
                // A failed first attempt is retried once before reporting the error
                if (isRetryAllowed(ConnectionSecondStepActivity.this)) {
                    AlarmLogger logger = new AlarmLogger();
                    logger.insertLog("Retried to connect because first tried fail.");
                    // Cleared before retrying, so if the retried call also fails this branch is
                    // skipped and the error toast is shown. That is, first failure leads to a
                    // retry, and second failure leads to the toast.
                    setRetryAllowed(ConnectionSecondStepActivity.this, false);
                    retryLogin(name, phone);
                } else {
                    setLoadingFromAnon(false);
                    Toast.makeText(
                            ConnectionSecondStepActivity.this,
                            getResources().getString(R.string.login_error),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() { }
        };

        // AlertPoster is built with the IO and main-thread schedulers and given the LoginBody as
        // payload. execute reports back through the listener above.
        final AlertPoster poster = new AlertPoster(IoScheduler.get(), MainThreadScheduler.get());
        final LoginBody loginBody = new LoginBody(name, phone);
        poster.setPayload(loginBody);
        poster.execute(listener);
    }

    @Subscribe
    public void onEventLogin(LoginResponse loginResponse) {
        // A response with no SmartPanic object is treated as no account. The user stays here with
        // the no-account text shown, and the response is not applied. Otherwise it is applied,
        // images are downloaded and a GeofenceRequestTask is started before navigating away.
        if (loginResponse.getSmartPanic() == null) {
            AlarmLogger logger = new AlarmLogger();
            logger.insertLog(getResources().getString(R.string.no_account));
            noAccountText.setVisibility(View.VISIBLE);
            Toast.makeText(this,
                    getResources().getString(R.string.no_account),
                    Toast.LENGTH_LONG).show();
        } else {
            RenvaTroApplication.getInstance().applyLoginResponse(loginResponse, false);
            RenvaTroApplication.getInstance().downloadImages(this);
            new GeofenceRequestTask().start(null);
            navigateAfterLogin(loginResponse);
        }
    }

    private void navigateAfterLogin(LoginResponse loginResponse) {
        // A non-blank AGREEMENT sends the user to TermsActivity with TERMS set. A null, empty or
        // whitespace-only one skips terms and marks configuration as finished.
        if (loginResponse.getConfig().getAGREEMENT() != null
                && !loginResponse.getConfig().getAGREEMENT().trim().equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences(
                    "CONFIG", Context.MODE_PRIVATE).edit();
            editor.putBoolean("TERMS", true);
            editor.apply();

            Log.d(logTag, "Intent to TermsActivity");
            final Intent mIntent = new Intent(this, TermsActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("config", true);
            startActivity(mIntent);
            finish();
        } else {
            SharedPreferences.Editor editor = getSharedPreferences(
                    "CONFIG", Context.MODE_PRIVATE).edit();
            editor.putBoolean("TERMS", false);
            editor.putBoolean("CONFIG_FINISHED", true);
            editor.apply();

            // The biometric confirmation is shown only when all of these hold: the stored
            // BiometricScan preference is the string "true", getAppStarts() returns 1, and the
            // device lock is secured. Cancelling leaves the user on this screen.
            if (RenvaTroApplication.getPreferences().getBiometricScan() != null
                    && RenvaTroApplication.getPreferences().getBiometricScan().equals("true")
                    && RenvaTroApplication.getInstance().getAppStarts() == 1
                    && SeguridadFragment.isDeviceLockSecured(this)) {
                ConfirmHelper.show(this, new ConfirmHelper.Callback() {
                    @Override public void onCancel() { }
                    @Override
                    public void onConfirm() {
                        final Intent mIntent =
                                new Intent(ConnectionSecondStepActivity.this,
                                        HomeActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.putExtra("no_countdown", false);
                        startActivity(mIntent);
                        finish();
                    }
                });
            } else {
                // Without the confirmation, home readiness is flagged before HomeActivity starts.
                // The confirm path above does not set this flag.
                DealerUtils.setHomeReady(true);
                Log.d(logTag, "Intent to HomeActivity");
                final Intent mIntent =
                        new Intent(ConnectionSecondStepActivity.this,
                                HomeActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            }
            // Runs right after the home screen is started or the confirm dialog is shown, without
            // waiting for the user's answer.
            RenvaTroApplication.getInstance().updateTrackingState();
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private void retryLogin(String name, String phone) {
        // Makes a full new login call with the same name and phone. The limit of one retry is kept
        // by retryAllowed, not here.
        login(name, phone);
    }

    private void setupViews() {
        TextView appVersion = findViewById(R.id.tvAppVersion);
        appVersion.setText(getString(R.string.app_name) + " V25.02.05");
        // One watcher on both fields recomputes the connect button state from both values on any
        // edit.
        nameInput.addTextChangedListener(fieldWatcher);
        phoneInput.addTextChangedListener(fieldWatcher);
    }

    /**
     * The name loses surrounding whitespace and the phone keeps only the digits 0-9. So "  Ana "
     * becomes "Ana", and a phone made only of symbols becomes an empty string.
     */
    private void saveCredentials(String name, String phone) {
        name  = name.trim();
        phone = phone.replaceAll("[^0-9]", "");
        ConnectionPrefs.setName(name);
        ConnectionPrefs.setPhone(phone);
    }

    private void setLoading(boolean value) {
        loadingView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by the anonymous login callback; it only forwards to setLoading.
     */
    private void setLoadingFromAnon(boolean value) {
        setLoading(value);
    }

    // ── AlarmEventListener ────────────────────────────────────────────────

    @Override
    public void onAlarmEvent() {
        // Each alarm event refreshes the status, as onCreate does at start.
        refreshStatus();
    }

    /**
     * Closes the info panels and brings back the steps list. infoPermisos below does the reverse.
     */
    public void btnCerrarInfo(View v) {
        infoLayout.setVisibility(View.GONE);
        permInfoLayout.setVisibility(View.GONE);
        stepsLayout.setVisibility(View.VISIBLE);
    }

    public void infoPermisos(View v) {
        stepsLayout.setVisibility(View.GONE);
        permInfoLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1, started by onScanQrClicked, is handled.
        // Other results and a cancelled scan leave the screen as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ConnectionParams connectionParams =
                    ConnectionParams.parse(data != null ? data.getStringExtra("code") : null);
            // A code without both an ip and a port is ignored silently, and the user stays on this
            // screen.
            if (TextUtils.isEmpty(connectionParams.getIp())
                    || TextUtils.isEmpty(connectionParams.getPort())) {
                return;
            }
            final Intent mIntent =
                    new Intent(this, ConnectionFirstStepShowDataActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("protocol",    connectionParams.getProtocol());
            mIntent.putExtra("ip",          connectionParams.getIp());
            mIntent.putExtra("port",        connectionParams.getPort());
            mIntent.putExtra("name",        connectionParams.getName());
            mIntent.putExtra("phone",       connectionParams.getPhone());
            mIntent.putExtra("accountId",   connectionParams.getAccountId());
            mIntent.putExtra("grupoId",     connectionParams.getGroupId());
            mIntent.putExtra("from_activity", "act_second_step");
            // The shared Retrofit client and service cache are reset before the next screen
            // starts, because the scanned code carries its own ip and port.
            RetrofitClient.reset();
            ServiceFactory.clearCache();
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With QR signature enabled, back just closes this screen. Otherwise the first step is
        // reopened with the back_button_pressed extra before finishing.
        if (!LandingSettings.isQrSignatureEnabled()) {
            final Intent mIntent2 =
                    new Intent(this, ConnectionFirstStepActivity.class);
            mIntent2.putExtra("back_button_pressed", "back_button_pressed");
            startActivity(mIntent2);
        }
        finish();
    }

    // ── TextWatcher ───────────────────────────────────────────────────────

    private final TextWatcher fieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when both fields are non-empty and the phone text has at
            // least six characters. Length counts every character, so "12-345" enables it while
            // "12345" does not.
            boolean enabled = !nameInput.getText().toString().isEmpty()
                    && !phoneInput.getText().toString().isEmpty()
                    && phoneInput.getText().length() >= 6;
            if (enabled) {
                testButton.setCardBackgroundColor(getColor(R.color.lockedColor));
                testButton.setEnabled(true);
            } else {
                testButton.setCardBackgroundColor(getColor(R.color.buttonDisabled));
                testButton.setEnabled(false);
            }
        }
    };

    // ── Accessors ─────────────────────────────────────────────────────────

    static String getLogTag()               { return logTag; }
    /**
     * These static accessors let the anonymous login callback read and change retryAllowed through
     * an explicit activity reference.
     */
    static boolean isRetryAllowed(ConnectionSecondStepActivity a)           { return a.retryAllowed; }
    static void setRetryAllowed(ConnectionSecondStepActivity a, boolean v)  { a.retryAllowed = v; }
}
