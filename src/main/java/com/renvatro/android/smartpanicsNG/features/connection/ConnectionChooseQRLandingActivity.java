/*
 * Entry screen for setting up a connection. It works out the landing page URL from the launch
 * intent, lets the user scan a QR code or open that landing page, and offers saved connections
 * through a chooser when any exist. onCreate resolves landingUrl, may open the landing page
 * straight away, then binds the views and picks which panel to show. A successful scan is parsed
 * into connection parameters and handed to ConnectionFirstStepShowDataActivity, which replaces
 * this screen. When validation is on, an invalid code leads to the landing page instead.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;

import java.util.Objects;

import api.RetrofitClient;
import api.ServiceFactory;

import app.ui.binding.ConnectionChooseQrlandingActivityBinding;

import config.ConnectionParams;

import base.BaseActivity;

import settings.LandingSettings;

import rh.AlarmEventListener;

public final class ConnectionChooseQRLandingActivity extends BaseActivity implements AlarmEventListener {
    public static final Companion Companion = new Companion();
    private ScrollView step1Scroll;
    private CardView startButton;
    private ImageView arrowImage;
    private LinearLayout infoLayout, stepsLayout, permissionsLayout, step1Layout;
    private TextView nameTextView;
    /**
     * Set once in onCreate. It holds the launch extra, rebased onto the landing_url resource when
     * that resource is configured, or about:blank when no extra was given.
     */
    private String landingUrl;

    private ConnectionChooseQrlandingActivityBinding binding;

    /**
     * A null URL is ignored; any other string, about:blank included, opens the landing page with
     * the URL under the landingUrl extra.
     */
    private final void openLandingPage(String str) {
        if (str != null) {
            Intent intent = new Intent(this, ConnectionLandingPageActivity.class);
            intent.putExtra("landingUrl", str);
            startActivity(intent);
        }
    }

    private final void startQrScanner() {
        // Request code 1 is the one onActivityResult accepts. Without camera permission a toast is
        // shown and no scanner starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, QrScannerActivity.class), 1);
        } else {
            Toast.makeText(this, R.string.permission_denied_android, Toast.LENGTH_LONG).show();
            getConnections();
        }
    }

    private final void openLandingIfAllowed() {
        // Opens the landing page whenever the landing settings allow it, whatever connections
        // exist.
        if (LandingSettings.shouldOpenLanding()) {
            openLandingPage(landingUrl);
        }
    }

    @Override
    public void onAlarmEvent() {
        refreshStatus();
    }

    protected void bindViews() {
        LinearLayout layout;
        ImageView image;
        LinearLayout step;
        LinearLayout permInfo;
        ScrollView scroll;
        CardView button;
        LinearLayout step1;

        // Copies the binding's views into fields so that the click handlers and onCreate can
        // change their visibility later.
        layout = binding.llInfo;
            infoLayout = layout;
            step = binding.llSteps;
            stepsLayout = step;
            permInfo = binding.llPermInfo;
            permissionsLayout = permInfo;
            scroll = binding.svStep1;
            step1Scroll = scroll;
                button = binding.btnComenzar;
                startButton = button;
                step1 = binding.llStep1;
            step1Layout = step1;
            nameTextView = binding.tvNombre;
                image = binding.ivFlecha;
        arrowImage = image;

        binding.tvAppVersion.setText(getString(R.string.app_name) + " V25.02.05");

        binding.btnReadQR.setOnClickListener(view -> {
            this.startQrScanner();
        });
        binding.btnForm.setOnClickListener(view -> {
            this.openLandingPage(this.landingUrl);
        });
        startButton.setOnClickListener(view -> {


            // There are three outcomes. Saved connections lead to the chooser. Otherwise, a launch
            // URL containing the portal host opens the landing page. Otherwise, the step-one panel
            // replaces the scroll area and this button.
            if (this.getConnections().size() != 0) {
                    // there are saved connections
                    nameTextView.setText(getString(R.string.next));
                    arrowImage.setVisibility(View.VISIBLE);

                    // show connection selection
                    showConnectionChooser(this.getConnections());

            }else if (getIntent().hasExtra("landingUrl") && Objects.requireNonNull(landingUrl).contains("portal.example")) {

                openLandingPage(landingUrl);

            } else {

                step1Scroll.setVisibility(View.GONE);

                // hide button
                startButton.setVisibility(View.GONE);

                // show step 1
                step1Layout.setVisibility(View.VISIBLE);
            }




        });



    }

    /**
     * Together with infoPermissions, swaps between the steps panel and the info and permissions
     * panels. The public (View) signature is the form a layout onClick handler takes.
     */
    public final void btnCloseInfo(View view) {
        infoLayout.setVisibility(View.GONE);
        permissionsLayout.setVisibility(View.GONE);
        stepsLayout.setVisibility(View.VISIBLE);
    }

    public final void infoPermissions(View view) {
        stepsLayout.setVisibility(View.GONE);
        permissionsLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan, or one with any other result, does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A null result intent gives a null code, which is passed to parse and isValidPath as
            // it is.
            String code = intent != null ? intent.getStringExtra("code") : null;
            ConnectionParams params = ConnectionParams.parse(code);
            if (LandingSettings.isQrValidationEnabled() && !ConnectionParams.isValidPath(code)) {
                String string = getString(R.string.app_name);
                String string2 = getString(R.string.alert_body_qr_invalido);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.connection).setPositiveButton(R.string.ok_android, (dialogInterface, i3) -> {
                            dialogInterface.dismiss();
                            this.openLandingPage(this.landingUrl);
                        }).setMessage(string2);
                builder.create();
                builder.show();
            } else if (!TextUtils.isEmpty(params.getIp()) && !TextUtils.isEmpty(params.getPort())) {
                Intent intent2 = new Intent(this, ConnectionFirstStepShowDataActivity.class);
                // CLEAR_TOP removes any activities above an existing instance of the target in the
                // task.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("protocol", params.getProtocol());
                intent2.putExtra("ip", params.getIp());
                intent2.putExtra("port", params.getPort());
                intent2.putExtra("name", params.getName());
                intent2.putExtra("phone", params.getPhone());
                intent2.putExtra("accountId", params.getAccountId());
                intent2.putExtra("grupoId", params.getGroupId());
                intent2.putExtra("from_activity", "act_chooser_landing");
                intent2.putExtra("landingUrl", landingUrl);
                // The client reset and the service-cache clear run before the next screen starts
                // with the new address.
                RetrofitClient.reset();
                ServiceFactory.clearCache();
                startActivity(intent2);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        binding = ConnectionChooseQrlandingActivityBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        if (getIntent().hasExtra("landingUrl"))
        {
            landingUrl = getIntent().getStringExtra("landingUrl");
            // Unless the resource is not_set, the URL is rebased onto the resource and keeps its
            // query. For example, an extra a/p?k=1 with resource R yields R?k=1. An extra with no
            // '?' (index -1) or one starting with '?' (index 0) yields just R.
            String landing_url = getString(R.string.landing_url);
            if (!landing_url.contentEquals("not_set")) {
                String str = landingUrl;
                Objects.requireNonNull(str);
                int queryIndex = str.indexOf("?");
                String substring = queryIndex > 0 ? Objects.requireNonNull(landingUrl).substring(queryIndex) : "";
                landingUrl = getString(R.string.landing_url) + substring;
            }
            // With no saved connections and a URL containing the portal host, the landing page
            // opens at once.
            if (getConnections().size() == 0 && Objects.requireNonNull(landingUrl).contains("portal.example")) {
                openLandingPage(landingUrl);
            }
        } else {
            landingUrl = "about:blank";
        }
        Log.d("@-ConnChooseQRLand", "landing url: " + landingUrl);
        // Depending on the landing settings, this can open the landing page regardless of the
        // check above.
        openLandingIfAllowed();
        bindViews();



        // With no saved connections, the step-one panel is shown directly, the same change the
        // start button makes.
        if (getConnections().size() == 0) {
            // no saved connections

            step1Scroll.setVisibility(View.GONE);

            // hide button
            startButton.setVisibility(View.GONE);

            // show step 1
            step1Layout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is refreshed on each resume and, through onAlarmEvent, on each alarm event.
        refreshStatus();
    }


    /**
     * Empty holder with a private constructor; its only instance is the static Companion field.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
