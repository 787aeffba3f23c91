package com.renvatro.android.smartpanicsNG.features.connection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.onboarding.OnBoardingActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run: onboarding, connecting to the server, name and phone (or a QR code), terms, home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.setAgreement("Use of the service is subject to these terms.");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onboardingPagesToTheEndAndReturnsOk() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        onboarding.findViewById(R.id.ivForward).performClick();
        onboarding.findViewById(R.id.ivForward).performClick();
        assertEquals(View.GONE, onboarding.findViewById(R.id.ivForward).getVisibility());
        onboarding.findViewById(R.id.ivFinish).performClick();
        ShadowActivity shadow = shadowOf(onboarding);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(-1, shadow.getResultIntent().getIntExtra("result", 0));
    }

    @Test
    public void manualServerThenNameAndPhoneThenTermsReachHome() {
        Activity first = manualServer(server.port());
        waitFor(() -> first.findViewById(R.id.ll_conn_success).isShown());
        first.findViewById(R.id.buttonTest).performClick();
        Activity second = next(first, ConnectionSecondStepActivity.class);
        type(second, R.id.inputName, StandInServer.USER);
        type(second, R.id.inputTelefono, StandInServer.PASSWORD);
        second.findViewById(R.id.buttonTest).performClick();
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        acceptTermsToHome(next(second, TermsActivity.class));
        assertTrue(server.requests().toString(), server.requests().toString().contains("/rest/smartpanic/login"));
    }

    @Test
    public void qrCodeLogsInThroughShowDataThenTermsReachHome() {
        Activity first = Robolectric.buildActivity(ConnectionFirstStepActivity.class).setup().get();
        first.findViewById(R.id.buttonReadQR).performClick();
        Intent scan = shadowOf(first).getNextStartedActivity();
        assertEquals(QrScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(first).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code",
                "protocol=http&ip=127.0.0.1&port=" + server.port() + "&name=" + StandInServer.USER + "&phone=" + StandInServer.PASSWORD));
        Activity showData = next(first, ConnectionFirstStepShowDataActivity.class);
        showData.findViewById(R.id.buttonTest).performClick();
        waitFor(() -> shadowOf(showData).peekNextStartedActivity() != null);
        acceptTermsToHome(next(showData, TermsActivity.class));
    }

    @Test
    public void emptyNameShowsCheckFields() {
        Activity second = Robolectric.buildActivity(ConnectionSecondStepActivity.class).setup().get();
        type(second, R.id.inputTelefono, StandInServer.PASSWORD);
        second.findViewById(R.id.buttonTest).performClick();
        assertEquals(second.getString(R.string.check_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void unreachableServerShowsTheConnectionError() {
        StandInServer gone = StandInServer.start();
        gone.stop();
        Activity first = manualServer(gone.port());
        waitFor(() -> first.findViewById(R.id.ll_conn_error).isShown());
        assertEquals(View.GONE, first.findViewById(R.id.ll_conn_success).getVisibility());
    }

    private static Activity manualServer(int port) {
        Activity first = Robolectric.buildActivity(ConnectionFirstStepActivity.class).setup().get();
        first.findViewById(R.id.btn_manual).performClick();
        type(first, R.id.inputIp, "127.0.0.1");
        type(first, R.id.inputPuerto, String.valueOf(port));
        first.findViewById(R.id.buttonTest).performClick();
        return first;
    }

    private static void acceptTermsToHome(Activity terms) {
        terms.findViewById(R.id.btnAccept).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
