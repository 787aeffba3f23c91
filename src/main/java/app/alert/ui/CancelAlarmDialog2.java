/*
 * Shows a full-screen panel for a running timer whose three action buttons act only on a long
 * press: each vibrates and sends a broadcast, limited to this app's package, whose EVENT extra
 * names the action. A short tap on those buttons only shows a hint snackbar. Outside code pushes
 * state in through setTimerText, which updates the countdown label, and handleSendResult, which
 * updates the image-upload progress row and shows the result toast. The title strip pulses while
 * the dialog is showing, and the back button is ignored.
 */
package app.alert.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;
import com.renvatro.android.smartpanicsNG.service.impl.OnMyWayService;

import helpers.ConfirmHelper;

public class CancelAlarmDialog2 extends Dialog {

    TextView timerLabel;
    TextView titleView;

    boolean cancelFlag = false;
    /**
     * When false, the next showSnackbar call shows nothing; that call sets it back to true, so
     * each clearing suppresses exactly one hint.
     */
    private boolean snackbarEnabled = true;
    /**
     * Read in this class only as a null test in the constructor.
     */
    ResultCallback listener;

    private FragmentActivity activity;
    /**
     * Two-step fade built by startPulseAnimation; it must exist before initViews starts it.
     */
    private AnimatorSet pulseAnimator;
    private LinearLayout backTitleLayout;

    protected ImageView logoView;
    protected View headerView;
    /**
     * Upload progress widgets; handleSendResult tests both for null before touching them.
     */
    private ProgressBar progressBar;
    private View progressStatusView;

    /**
     * Everything is wired here, before show(): the layout is set first because initViews looks
     * views up by id, and the window is stretched to MATCH_PARENT both ways, with fullscreen and
     * lock-while-screen-on flags, so the panel covers the whole screen. Images are bound later, in
     * onCreate, which the Dialog runs on first show.
     */
    public CancelAlarmDialog2(FragmentActivity activity, ResultCallback listener) {
        super(activity, R.style.CustomDialogTheme);
        setContentView(R.layout.cancel_delayed_alarm);

        this.listener = listener;
        this.activity = activity;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
        initViews();
        // Opened on the user's request (no listener) it starts the countdown; the one HomeActivity opens for a
        // countdown already running (with a listener) does not.
        if (listener == null) activity.startService(new Intent(activity, OnMyWayService.class));
    }

    private void confirmCancel() {
        // Lock confirmation is asked for only when every check passes: the biometric preference is
        // the string "true" (null is tested first so equals cannot throw), alarm restoration is 1,
        // and the device has a secure lock. If any check fails, the cancel broadcast goes out at
        // once.
        if (RenvaTroApplication.getPreferences().getBiometricScan() != null
                && RenvaTroApplication.getPreferences().getBiometricScan().equals("true")
                && RenvaTroApplication.getInstance().getAlarmRestoration() == 1
                && SeguridadFragment.isDeviceLockSecured(this.activity) ) {
            // The cancel broadcast goes out once the user confirms; declining leaves the timer running.
            ConfirmHelper.show(this.activity, new ConfirmHelper.Callback() {
                @Override
                public void onConfirm() {
                    sendTimerCancel();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            sendTimerCancel();
        }
    }

    /**
     * Like the other sender methods, this builds an intent with the service's action, sets the
     * EVENT value and restricts delivery to this app's package with setPackage, so other installed
     * apps do not receive it.
     */
    private void sendTimerNow() {
        Intent intent = new Intent("com.smartpanics.android.safealert.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "TIMER NOW");
        intent.setPackage(RenvaTroApplication.getInstance().getPackageName());
        this.activity.sendBroadcast(intent);
    }

    /**
     * Vibrates for 500 ms, then runs confirmCancel. Returning false leaves the event unconsumed,
     * so Android also runs the click listener when the press ends.
     */
    private boolean onCancelLongClick(View view) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        confirmCancel();
        return false;
    }
    /**
     * A short tap only shows the alert_keep_btn_press hint for 1500 ms; the action itself needs a
     * long press.
     */
    private void onCancelClick(View view) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    /**
     * snackbarEnabled is cleared first because returning false lets onFireNowClick run when the
     * press ends, and the cleared flag makes that click's showSnackbar skip the hint.
     */
    private boolean onFireNowLongClick(View view) {
        snackbarEnabled = false;
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        sendTimerNow();
        return false;
    }
    private void onFireNowClick(View view) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    /**
     * Same pattern as the fire-now button, but it sends TIMER_MIN.
     */
    private boolean onFiveMinLongClick(View view) {
        snackbarEnabled = false;
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        sendTimerMin();
        return false;
    }
    private void onFiveMinClick(View view) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    private void sendTimerCancel() {
        Intent intent = new Intent("com.smartpanics.android.safealert.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "TIMER_CANCEL");
        intent.setPackage(RenvaTroApplication.getInstance().getPackageName());
        this.activity.sendBroadcast(intent);
    }

    private void sendTimerMin() {
        Intent intent = new Intent("com.smartpanics.android.safealert.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "TIMER_MIN");
        intent.setPackage(RenvaTroApplication.getInstance().getPackageName());
        this.activity.sendBroadcast(intent);
    }

    /**
     * Builds the pulse but does not start it. Alpha goes from 0.2 to 1 over 1000 ms, then from 1
     * back to 0.2 over 1000 ms, played in sequence as one 2-second cycle.
     */
    private void startPulseAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this.backTitleLayout, "alpha", 0.2F, 1F);
        animator1.setDuration(1000);
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.backTitleLayout, "alpha", 1F, 0.2F);
        animator2.setDuration(1000);
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());

        pulseAnimator = new AnimatorSet();
        pulseAnimator.playSequentially(animator1, animator2);
        // Restarting from onAnimationEnd makes the pulse loop while the dialog is shown; once it is
        // dismissed the loop ends with the current pulse.
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The set is first started from the constructor, before show(). If the dialog is
                // not showing when a 2-second cycle ends, this check stops the loop.
                if (isShowing()) pulseAnimator.start();
            }
        });
    }


    /**
     * Shows message for index milliseconds: the snackbar is made LENGTH_INDEFINITE, and a Handler
     * on the calling thread dismisses it after the delay, which is 1500 from the click handlers.
     * The snackbar is built even when suppressed; only show() is skipped.
     */
    private void showSnackbar(String message, int index) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.vieContentPage), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setBackground(ContextCompat.getDrawable(findViewById(R.id.vieContentPage).getContext(), R.drawable.background_snackbar));

        if (this.snackbarEnabled) {
            snackbar.show();
            new Handler().postDelayed(snackbar::dismiss, index);
        }
        // Reset in every case, so a long-press suppression covers a single call.
        this.snackbarEnabled = true;
    }

    @SuppressLint("HandlerLeak")
    protected void initViews() {
        backTitleLayout = findViewById(R.id.llBackTitle);
        // startPulseAnimation must run first, because it creates pulseAnimator, which would
        // otherwise be null on the next line.
        startPulseAnimation();
        pulseAnimator.start();

        titleView = findViewById(R.id.act_event_estaqui_txt_title_del);
        // A configured name replaces the default title; an empty string falls back to
        // R.string.on_the_go.
        if(!RenvaTroApplication.getAppSettings().getOnMyWayName().equals(""))
            titleView.setText(RenvaTroApplication.getAppSettings().getOnMyWayName());
        else
            titleView.setText(activity.getResources().getString(R.string.on_the_go));

        backTitleLayout.setBackgroundColor(RenvaTroApplication.getAppSettings().getAccentColor());
        CardView cancelBtn = findViewById(R.id.buttonCancel);
        cancelBtn.setOnLongClickListener(this::onCancelLongClick);
        cancelBtn.setOnClickListener(this::onCancelClick);

        CardView fireNowBtn = findViewById(R.id.buttonFireNow);
        fireNowBtn.setOnLongClickListener(this::onFireNowLongClick);
        fireNowBtn.setOnClickListener(this::onFireNowClick);

        LinearLayout fiveMinBtn = findViewById(R.id.buttonFiveMin);
        fiveMinBtn.setOnLongClickListener(this::onFiveMinLongClick);
        fiveMinBtn.setOnClickListener(this::onFiveMinClick);

        this.timerLabel = findViewById(R.id.labelTimer);
        // Color.parseColor throws IllegalArgumentException if the string resource is not a colour
        // format it accepts.
        this.timerLabel.setTextColor(Color.parseColor(activity.getString(R.string.text_color)));
        this.progressBar = (ProgressBar)findViewById(R.id.progressBar);
        this.progressStatusView = findViewById(R.id.progressStatus);

        //SE AGREGA BOTON CANCELAR PARA ENVIO DE IMAGEN
        AppCompatButton cancelImageBtn = findViewById(R.id.cancelPhotoButton);
        // Unlike the timer buttons, this one acts on a plain tap, broadcasting CANCEL_IMAGE with
        // the same package restriction.
        cancelImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.smartpanics.android.safealert.service.impl.OnMyWayService");
                intent.putExtra("EVENT", "CANCEL_IMAGE");
                intent.setPackage(RenvaTroApplication.getInstance().getPackageName());
                CancelAlarmDialog2.this.activity.sendBroadcast(intent);
            }
        });

        // Open camera
        LinearLayout cameraBtn = findViewById(R.id.buttonCamara);
        // The owning activity is cast to HomeActivity, so this dialog must be created by a
        // HomeActivity, or a tap throws ClassCastException.
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) activity).takePicture();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // override back button so no action for it
    }


    /**
     * Runs on first show, after the constructor, and themes the page from images held by the
     * application object. It does nothing when the content page or the header view is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BitmapDrawable bgDrawable;
        BitmapDrawable headerDrawable;
        Bitmap logoDrawable;

        RelativeLayout vieLayout = findViewById(R.id.vieContentPage);
        ImageView backgroundLayout = findViewById(R.id.backgroundLayout);
        logoView = findViewById(R.id.logo);
        headerView = findViewById(R.id.header);

        if(vieLayout != null && headerView!=null) {
            bgDrawable = RenvaTroApplication.getInstance().getPrimaryImage();
            headerDrawable = RenvaTroApplication.getInstance().getHeaderImage();
            if (bgDrawable != null)
                backgroundLayout.setImageBitmap(bgDrawable.getBitmap());

            // Both bitmaps go to the same ImageView, so when both exist the header bitmap, set
            // second, is the one that shows.
            if (headerDrawable != null)
                backgroundLayout.setImageBitmap(headerDrawable.getBitmap());

            // Only when neither bitmap exists is the drawable named app_background looked up by
            // name in the app's own package.
            if (bgDrawable == null && headerDrawable==null) {
                int backgroundId = RenvaTroApplication.getInstance().getResources().getIdentifier("app_background", "drawable", RenvaTroApplication.getInstance().getPackageName());
                backgroundLayout.setImageResource(backgroundId);
            }

            // The logo comes from getMapBitmap when that is non-null, otherwise from the drawable
            // named logo.
            logoDrawable = RenvaTroApplication.getInstance().getMapBitmap();
            if (logoDrawable != null) {
                logoView.setImageBitmap(logoDrawable);
            } else {
                int logoId = RenvaTroApplication.getInstance().getResources().getIdentifier("logo", "drawable", RenvaTroApplication.getInstance().getPackageName());
                logoView.setImageResource(logoId);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles one intent per call. A progress extra takes precedence over a status extra, and an
     * intent with neither changes nothing.
     */
    public void handleSendResult(Intent intent) {

        if (intent.getExtras().containsKey("ON_MY_WAY_IMAGE_PROGRESS")) {
            int progress = intent.getExtras().getInt("ON_MY_WAY_IMAGE_PROGRESS");
            if (progressBar == null || progressStatusView == null)
                return;
            // A value of 100 hides the status row. Any other value, for example 40, shows the row
            // and sets the bar to 40.
            if (progress == 100) {
                this.progressStatusView.setVisibility(View.GONE);
            } else {
                this.progressStatusView.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        } else if (intent.getExtras().containsKey("ON_MY_WAY_IMAGE_STATUS")) {
            // Success and failure both hide the status row; they differ only in the toast text,
            // which is shown for LENGTH_LONG.
            boolean succeeded = intent.getExtras().getBoolean("ON_MY_WAY_IMAGE_STATUS");
            String msg;
            if (succeeded) {
                if (progressStatusView != null)
                    progressStatusView.setVisibility(View.GONE);
                msg = this.activity.getResources().getString(R.string.sending_image_ok);
            } else {
                if (progressStatusView != null)
                    progressStatusView.setVisibility(View.GONE);
                msg = this.activity.getResources().getString(R.string.sending_image_error);
            }

            Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Exceptions are swallowed, for example one from a call made while timerLabel is still null,
     * so callers never see a failure from here.
     */
    public void setTimerText(String text) {
        try {
            timerLabel.setText(text);
        }
        catch (Exception e){

        }
    }

    public void setCancelFlag(boolean flag) {
        cancelFlag = flag;
    }
}
