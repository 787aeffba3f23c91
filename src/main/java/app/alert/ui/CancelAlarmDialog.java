/*
 * Shows a full-screen countdown that, unless stopped, reports the alarm type to a ResultCallback
 * when it runs out. A Timer posts a message every second to a TimerHandler, which runs
 * updateCountdown on the thread that built the dialog. When the countdown ends, the timer stops,
 * the listener gets the type and the dialog closes. Long-pressing buttonFireNow does the same at
 * once through cancelAlarm. Long-pressing buttonCancel goes through checkAndSend, optionally a
 * confirmation, then sendAlarm, which logs a cancellation and closes the dialog without calling
 * the listener; short taps only show a hint to hold the button.
 */
package app.alert.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import alarmlog.AlarmLogger;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import helpers.ConfirmHelper;

public class CancelAlarmDialog extends Dialog {

    protected View headerView;
    protected ImageView logoView;

    private boolean snackbarEnabled;
    /**
     * Milliseconds left, read from preferences at construction and lowered by 1000 on each tick;
     * the listener fires when it reaches exactly -1000.
     */
    private int countdownMillis;
    private Timer timer;
    private Handler handler;
    private TextView timerLabel;
    private String alarmType;
    private String userId;
    /**
     * Receives the alarm type when the countdown ends or buttonFireNow is held; it may be null,
     * and both call sites check for that.
     */
    ResultCallback listener;
    private FragmentActivity activity;
    /**
     * Set by sendAlarm so that a tick already queued in the handler cannot report the alarm after
     * the user cancelled it.
     */
    private boolean cancelled = false;

    // Constructor
    public CancelAlarmDialog(FragmentActivity activity, String alarmType, String userId, ResultCallback listener) {
        super(activity, R.style.CustomDialogTheme);
        this.snackbarEnabled = true;

        setContentView(R.layout.cancel_sos_alarm);

        this.activity = activity;
        this.alarmType = alarmType;
        this.userId = userId;
        this.listener = listener;
        this.getWindow().addFlags(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);

        // Must be set before setupViews, because setupViews starts the timer whose ticks display
        // and decrement this value.
        this.countdownMillis = RenvaTroApplication.getPreferences().getTimer();
        setupViews();

    }

    private void checkAndSend() {
        final String pin = RenvaTroApplication.getPreferences().getBiometricScan();
        // The confirmation step is used only when the stored flag is the exact string "true",
        // alarm restoration equals 1 and the device has a secure lock; otherwise the cancellation
        // goes straight to sendAlarm.
        if (pin != null && pin.equals("true") && RenvaTroApplication.getInstance().getAlarmRestoration() == 1 && SeguridadFragment.isDeviceLockSecured(activity)) {
            ConfirmHelper.show(activity, new ConfirmHelper.Callback() {
                @Override
                public void onConfirm() {
                    sendAlarm();
                }

                // Declining the confirmation leaves the dialog open and the countdown running, so
                // the alarm can still be reported.
                @Override
                public void onCancel() {
                }

            });
        } else {
            sendAlarm();
        }
    }

    /**
     * Matches the type by exact, case-sensitive comparison; a null type throws
     * NullPointerException, and a type outside the five listed reaches the final return.
     */
    private int colorForType(String type) {
        if (type.equals("SOS")) {
            return RenvaTroApplication.getAppSettings().getSosColor();
        }
        if (type.equals("ASSISTANCE")) {
            return RenvaTroApplication.getAppSettings().getAssistanceColor();
        }
        if (type.equals("FIRE")) {
            return RenvaTroApplication.getAppSettings().getFireColor();
        }
        if (type.equals("ON MY WAY")) {
            return RenvaTroApplication.getAppSettings().getOnMyWayColor();
        }
        if (type.equals("I AM HERE")) {
            return RenvaTroApplication.getAppSettings().getIAmHereColor();
        }
        return R.color.greenRenvaTro;
    }

    /**
     * Returning false leaves the long press unconsumed, so the view also runs its click listener
     * on release; clearing snackbarEnabled first stops that click from showing the hold hint.
     */
    private boolean onCancelLongClick(View v) {
        snackbarEnabled = false;
        Vibrator v2 = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v2.vibrate(500);
        checkAndSend();
        return false;
    }

    /**
     * A plain tap never acts; it only reminds the user to hold the button, unless a long press has
     * just switched the hint off.
     */
    private void onCancelClick(View v) {
        String alertHoldCancel = activity.getString(R.string.alert_keep_btn_press);
        showSnackbar(alertHoldCancel, 1500);
    }

    /**
     * Same flag handling as onCancelLongClick, but ends the countdown at once through cancelAlarm,
     * which reports the alarm to the listener.
     */
    private boolean onFireLongClick(View v) {
        snackbarEnabled = false;
        Vibrator v2 = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v2.vibrate(500);

        cancelAlarm();
        return false;
    }

    private void onFireClick(View view) {
        String alertHoldCancel = activity.getString(R.string.alert_keep_btn_press);
        showSnackbar(alertHoldCancel, 1500);
    }

    /**
     * Shows the whole seconds left, then subtracts one second. With a timer of 5000 the label
     * reads 5, 4, 3, 2, 1, 0 on successive ticks, and right after showing 0 the value becomes
     * -1000, so the listener fires about five seconds after the first tick.
     */
    private void updateCountdown() {
        timerLabel.setText(String.valueOf(countdownMillis/1000));
        countdownMillis -= 1000;
        // The cancelled check covers a tick that was queued before sendAlarm stopped the timer.
        if (countdownMillis == -1000 && !cancelled) {
            timer.cancel();
            if (listener != null)
                listener.onResult(alarmType);
            // Any exception from dismiss is only logged, after the listener has already been told.
            try {
                dismiss();
            }  catch (Exception e) {
                Log.d("CancelAlarmDialog","Exception: "+e.getMessage());
            }
        }
    }

    /**
     * The snackbar is made indefinite and closed by a delayed post after length milliseconds, 1500
     * for the hold hint. It is built every time but shown only while snackbarEnabled is true, and
     * the flag is reset afterwards, so only the one click that follows a long press is silenced.
     */
    private void showSnackbar(String message, int length) {
        Snackbar snackbar = Snackbar.make(this.findViewById(R.id.vieContentPage), message, BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackbar.getView().setBackground(ContextCompat.getDrawable(this.findViewById(R.id.vieContentPage).getContext(),R.drawable.background_snackbar));
        if (this.snackbarEnabled) {
            snackbar.show();
            new Handler().postDelayed(snackbar::dismiss, length);
        }
        this.snackbarEnabled = true;
    }

    @SuppressLint("HandlerLeak")
    protected void setupViews() {
        CardView buttonCancel = (CardView) this.findViewById(R.id.buttonCancel);
        buttonCancel.setOnLongClickListener(this::onCancelLongClick);
        buttonCancel.setOnClickListener(this::onCancelClick);

        CardView buttonFire = (CardView) this.findViewById(R.id.buttonFireNow);
        buttonFire.setOnLongClickListener(this::onFireLongClick);
        buttonFire.setOnClickListener(this::onFireClick);

        this.timerLabel = this.findViewById(R.id.labelTimer);
        this.timerLabel.setTextColor(Color.parseColor(activity.getString(R.string.text_color)));

        TextView label = this.findViewById(R.id.act_event_estaqui_txt_title);
        label.setTextColor(Color.parseColor(activity.getString(R.string.text_color)));

        LinearLayout llBackTitle = this.findViewById(R.id.llBackTitle);
        llBackTitle.setBackgroundColor(colorForType(alarmType));

        // Only SOS, FIRE and ASSISTANCE get a title here, using the configured name or a default
        // string when that name is empty; other types keep the layout's own text.
        if (alarmType.equals("SOS")) {
            if (RenvaTroApplication.getAppSettings().getSosName().equals("")) {
                label.setText(R.string.panic);
            } else {
                label.setText(RenvaTroApplication.getAppSettings().getSosName());
            }
        } else if (alarmType.equals("FIRE")) {
            if (RenvaTroApplication.getAppSettings().getFireName().equals("")) {
                label.setText(R.string.fire);
            } else {
                label.setText(RenvaTroApplication.getAppSettings().getFireName());
            }
        } else if (alarmType.equals("ASSISTANCE")) {
            if (RenvaTroApplication.getAppSettings().getAssistanceName().equals("")) {
                label.setText(R.string.assistance);
            } else {
                label.setText(RenvaTroApplication.getAppSettings().getAssistanceName());
            }
        }
        // The no-argument Handler binds to the looper of the thread building the dialog, so
        // messages sent from the Timer thread run updateCountdown there, where the label may be
        // touched.
        handler = new TimerHandler(this);
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // The first tick is scheduled with no delay, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Ends the countdown early with the same outcome as reaching zero: the timer stops, the
     * listener gets the alarm type and the dialog closes; dismiss errors are ignored.
     */
    public void cancelAlarm() {
        timer.cancel();
        if (listener != null)
            listener.onResult(alarmType);
        try {
            dismiss();
        } catch (Exception e) {

        }

    }

    /**
     * Records the cancellation with AlarmLogger and closes the dialog without calling the
     * listener. FIRE and ASSISTANCE are logged under their configured names when those are not
     * empty; SOS and every other type are logged under the raw type string.
     */
    public void sendAlarm() {
        AlarmLogger logger;
        String type;
        if (alarmType.equals("FIRE") && !RenvaTroApplication.getAppSettings().getFireName().equals("")) {
            logger = new AlarmLogger();
            type = RenvaTroApplication.getAppSettings().getFireName();
        } else if (alarmType.equals("ASSISTANCE") && !RenvaTroApplication.getAppSettings().getAssistanceName().equals("")) {
            logger = new AlarmLogger();
            type = RenvaTroApplication.getAppSettings().getAssistanceName();
        } else {
            logger = new AlarmLogger();
            type = alarmType;
        }
        logger.logCancelAlarm(type, userId, "");
        // Stopping the timer and setting cancelled together keep both future and already queued
        // ticks from reporting the alarm.
        timer.cancel();
        cancelled = true;
        try {
            dismiss();
        } catch (Exception e) {

        }
    }

    // Prevent back button press
    @Override
    public void onBackPressed() {
    }

    //Background Image
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The background and logo are set only when the content page, header and logo views are
        // all found.
        super.onCreate(savedInstanceState);

        RelativeLayout relativeLayout = this.findViewById(R.id.vieContentPage);
        ImageView wallpaper = this.findViewById(R.id.backgroundLayout);
        logoView = this.findViewById(R.id.logo);
        headerView = this.findViewById(R.id.header);
        int id;
        if (relativeLayout != null && headerView != null && logoView != null) {

            BitmapDrawable primaryBitmap = RenvaTroApplication.getInstance().getPrimaryImage();
            BitmapDrawable headerBitmap = RenvaTroApplication.getInstance().getHeaderImage();
            if (primaryBitmap != null) {
                wallpaper.setImageBitmap(primaryBitmap.getBitmap());
            }
            // The header image is applied after the primary one, so it wins when both exist.
            if (headerBitmap != null) {
                wallpaper.setImageBitmap(headerBitmap.getBitmap());
            }
            if (primaryBitmap == null && headerBitmap == null) {
                // With no stored image, the drawable named app_background is looked up by name at
                // run time in the activity's package.
                id = activity.getResources().getIdentifier("app_background", "drawable", activity.getPackageName());
                wallpaper.setImageResource(id);
            }
            Bitmap mapLMap = RenvaTroApplication.getInstance().getMapBitmap();
            if (mapLMap != null)
                logoView.setImageBitmap(mapLMap);
            else {
                // Without a stored map bitmap, the drawable named logo is looked up by name in the
                // same way.
                int resId = activity.getResources().getIdentifier("logo", "drawable", activity.getPackageName());
                logoView.setImageResource(resId);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Static and holding the dialog only weakly, so messages still queued do not keep a dismissed
     * dialog in memory; once the dialog is collected, a message does nothing.
     */
    static class TimerHandler extends Handler {
        WeakReference<CancelAlarmDialog> owner;

        public TimerHandler(CancelAlarmDialog owner) {
            this.owner = new WeakReference<CancelAlarmDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CancelAlarmDialog dialog = owner.get();
            if (dialog != null) {
                dialog.updateCountdown();
            }
        }
    }

}
