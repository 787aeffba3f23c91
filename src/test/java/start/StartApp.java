/*
 * Drives the app's own activities under Robolectric as a person would, and lends its helpers to
 * other tests. Each screen is built with Robolectric.buildActivity from the Intent the previous
 * one started, taken from that activity's shadow, so nothing moves on until a helper pulls the
 * next Intent. Server replies come back on other threads, so waitFor and settle alternate real
 * sleeps with idling the main looper: waitFor runs until a condition holds, and settle until the
 * request count stops changing. describe and collect turn the visible view tree into the text that
 * goes into the log.
 */
package start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.smartpanics.android.safealert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.RetrofitClient;
import app.config2.LoginResponse;
import app.login.LoginBody;
import app.remote.AlertPoster;
import callback.ResultCallback;
import mainthread.MainThreadScheduler;
import scheduler.IoScheduler;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app from its launcher as a first run against the stand-in server (onboarding, the
 * manual connection to 127.0.0.1 and its port, name and phone, the terms when the server gives some) and prints
 * each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the launcher and follows the activities it starts; returns the last one. */
    public static Activity launch() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // At most five hops are followed, and the loop stops early when a screen starts nothing.
        // So Splash, then A, then B that starts nothing, returns B, and a chain longer than five
        // returns the fifth screen reached.
        for (int i = 0; i < 5; i++) {
            // getNextStartedActivity consumes the Intent, so a later call on the same activity
            // gets the one after it or null.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        return activity;
    }

    private static Intent launcherIntent() {
        // ACTION_MAIN with the launcher category, the same shape of Intent as a launch from the
        // home screen.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The launcher without a session, through the onboarding pages, to the first connection step. */
    public static Activity firstStep(StringBuilder log) {
        // This runs before the splash is built, so the grants are in place from the first
        // lifecycle call of every screen built afterwards.
        allowPermissions();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // The splash's first started Intent is taken as the onboarding screen, and classOf loads
        // its class from the component name.
        Intent onboardingIntent = shadowOf(splash).getNextStartedActivity();
        Activity onboarding = Robolectric.buildActivity(classOf(onboardingIntent), onboardingIntent).setup().get();
        log.append(describe(onboarding));
        // At most five forward clicks are made. Idling after each click runs the page change
        // before isShown is checked again.
        for (int i = 0; i < 5 && !onboarding.findViewById(R.id.ivFinish).isShown(); i++) { // next, page by page, until finish shows
            assertTrue(onboarding.findViewById(R.id.ivForward).isShown());
            onboarding.findViewById(R.id.ivForward).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If finish still is not shown after five pages, the test fails here.
        assertTrue(onboarding.findViewById(R.id.ivFinish).isShown());
        onboarding.findViewById(R.id.ivFinish).performClick();
        // Robolectric does not carry a result between activities built on their own, so
        // onboarding's result code and data are read from its shadow and delivered to the splash
        // by hand. What the splash does with them then shows as its next started activity.
        shadowOf(splash).receiveResult(onboardingIntent, shadowOf(onboarding).getResultCode(), shadowOf(onboarding).getResultIntent());
        return next(splash, ConnectionFirstStepActivity.class);
    }

    /** A first run from the launcher, by the screens' own buttons, to the screen after the login; prints each screen. */
    public static Activity firstRun(int port, StringBuilder log) {
        Activity first = firstStep(log);
        // The manual button comes first, so the address and port are typed into inputIp and
        // inputPuerto after it.
        first.findViewById(R.id.btn_manual).performClick();
        type(first, R.id.inputIp, "127.0.0.1");
        type(first, R.id.inputPuerto, String.valueOf(port));
        first.findViewById(R.id.buttonTest).performClick();
        // buttonTest is clicked twice. After the first click the test waits for ll_conn_success to
        // show, and only the second click is expected to lead to ConnectionSecondStepActivity.
        waitFor(() -> first.findViewById(R.id.ll_conn_success).isShown());
        log.append(describe(first));
        first.findViewById(R.id.buttonTest).performClick();
        Activity second = next(first, ConnectionSecondStepActivity.class);
        // The server's user and password go into the name and phone fields.
        type(second, R.id.inputName, StandInServer.USER);
        type(second, R.id.inputTelefono, StandInServer.PASSWORD);
        log.append(describe(second));
        second.findViewById(R.id.buttonTest).performClick();
        // peek does not consume the Intent, so the one waited for is still there for
        // getNextStartedActivity, which takes the same Intent off the queue.
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        Activity after = Robolectric.buildActivity(classOf(shadowOf(second).peekNextStartedActivity()),
                shadowOf(second).getNextStartedActivity()).setup().get();
        if (after instanceof TermsActivity) {
            log.append(describe(after));
            after.findViewById(R.id.btnAccept).performClick();
            Intent home = shadowOf(after).getNextStartedActivity();
            after = Robolectric.buildActivity(classOf(home), home).setup().get();
        }
        log.append(describe(after));
        return after;
    }

    /** Points the app at the server and logs in as its user, keeping the reply as the login screens do. */
    public static void logIn(StandInServer server) {
        // The host goes in without a port; the port is passed as a separate string.
        RenvaTroApplication.getInstance().saveServerConfig(StandInServer.USER, StandInServer.PASSWORD, "http://127.0.0.1",
                String.valueOf(server.port()));
        RetrofitClient.reset();
        // A one-element array, because the anonymous callback can only capture an effectively
        // final local.
        LoginResponse[] reply = new LoginResponse[1];
        AlertPoster login = new AlertPoster(IoScheduler.get(), MainThreadScheduler.get());
        login.setPayload(new LoginBody(StandInServer.USER, StandInServer.PASSWORD));
        // Only onSuccess is overridden, so if the login fails reply stays null and waitFor fails
        // with "timed out".
        login.execute(new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                reply[0] = result;
            }
        });
        waitFor(() -> reply[0] != null);
        // The reply is applied only after waitFor has seen it.
        RenvaTroApplication.getInstance().applyLoginResponse(reply[0], false);
    }

    /** The person answers "allow" to each permission the screens ask for. */
    public static void allowPermissions() {
        // Granted on the application's shadow, so every activity built afterwards sees these
        // permissions as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * The Intent is consumed, and its component's class name must match expected before that
     * screen is built.
     */
    public static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds, each advancing the looper 20 ms and sleeping 20 ms of real time, so a
        // condition that never holds fails after at least 10 s. A condition already true returns
        // at once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock moves on as the wait's does
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so the callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more after the loop, so one that became true in the last
        // round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the screens' requests to the server have stopped, so no reply lands in a later test. */
    public static void settle(StandInServer server) {
        // -1 never equals a request count, so the first sample always resets quiet.
        int seen = -1;
        // It stops after ten unchanged samples 50 ms apart, or after 400 rounds (about 20 s), and
        // never fails. For example, with counts 3, 3, 3 and so on, the first sample sets quiet to
        // 0 and the tenth repeat ends it on the eleventh round.
        for (int quiet = 0, i = 0; quiet < 10 && i < 400; i++) {
            int now = server.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Idling after each sleep runs the replies the app has posted to the main thread, and
            // these may send further requests that reset quiet.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The Intent must name an explicit component; the class is loaded by that name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen as a person sees it: its class, title, visible texts and buttons. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("screen: " + activity.getClass().getSimpleName()
                + "\ntitle: " + activity.getTitle() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        return out.append('\n').toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Anything not VISIBLE, whether INVISIBLE or GONE, is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Button extends TextView, so a labelled button is printed as "button:". A TextView with
        // empty text falls through to the clickable check.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "button: " : "text: ").append(((TextView) view).getText()).append('\n');
        } else if (view.isClickable() && view.getContentDescription() != null) {
            out.append("button: ").append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth first, in child index order, so the lines follow the order of the layout tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void start() {
        StandInServer server = StandInServer.start();
        StringBuilder log = new StringBuilder();
        // The finally block settles, prints and stops even when the run fails, so the log of the
        // screens reached so far is always printed.
        try {
            firstRun(server.port(), log);
        } finally {
            settle(server);
            System.out.println(log);
            server.stop();
        }
    }
}
