/*
 * Runs the first-run connection flow under Robolectric against a StandInServer, with the server
 * details entered manually or from a QR code. StartApp.firstRun drives the whole flow and logs
 * each screen to a StringBuilder. firstStep stops at the first connection screen, so a test can
 * act there itself. The QR tests feed a scanner result and follow the next screens with next(),
 * which fails if the expected activity was not started. The last test covers the failing paths: an
 * unreachable port shows the error view, and an empty name is refused before any login request.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.app.Activity;
import android.content.Intent;

import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.firstRun;
import static start.StartApp.firstStep;
import static start.StartApp.next;
import static start.StartApp.settle;
import static start.StartApp.type;
import static start.StartApp.waitFor;

/** The first run: onboarding, connecting to the server, name and phone (or a QR code), terms, home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test starts its own server; the error test also starts and stops a second one.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        settle(server);
        server.stop();
    }

    @Test
    public void launcherThroughManualServerNameAndPhoneAndTermsReachesHome() {
        // Set before the flow runs so the terms screen has an agreement to show.
        server.setAgreement("Use of the service is subject to these terms.");
        StringBuilder screens = new StringBuilder();
        Activity home = firstRun(server.port(), screens);
        // The screen log must begin with onboarding and must pass through the terms screen.
        assertTrue(screens.toString(), screens.toString().startsWith("screen: OnBoardingActivity"));
        assertTrue(screens.toString(), screens.toString().contains("screen: TermsActivity"));
        assertTrue(home instanceof HomeActivity);
        // The request list must contain the login path, proving the name and phone were sent.
        assertTrue(server.requests().toString(), server.requests().toString().contains("/rest/smartpanic/login"));
    }

    @Test
    public void qrCodeLogsInThroughShowDataThenTermsReachHome() {
        server.setAgreement("Use of the service is subject to these terms.");
        Activity first = firstStep(new StringBuilder());
        first.findViewById(R.id.buttonReadQR).performClick();
        Intent scan = shadowOf(first).getNextStartedActivity();
        assertEquals(QrScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned code carries protocol, ip, port, name and phone as key=value pairs joined by
        // &; name and phone are the server's USER and PASSWORD.
        shadowOf(first).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code",
                "protocol=http&ip=127.0.0.1&port=" + server.port() + "&name=" + StandInServer.USER + "&phone=" + StandInServer.PASSWORD));
        Activity showData = next(first, ConnectionFirstStepShowDataActivity.class);
        showData.findViewById(R.id.buttonTest).performClick();
        // The test button starts the next screen only after the server answers, so the wait comes
        // before next().
        waitFor(() -> shadowOf(showData).peekNextStartedActivity() != null);
        Activity terms = next(showData, TermsActivity.class);
        terms.findViewById(R.id.btnAccept).performClick();
        // Accepting the terms must start HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQrCodeWithOnlyTheServerLeadsToTheNameAndPhoneStep() {
        Activity first = firstStep(new StringBuilder());
        first.findViewById(R.id.buttonReadQR).performClick();
        Intent scan = shadowOf(first).getNextStartedActivity();
        // With only ip and port in the code, and no name or phone, the flow must stop at the
        // second step for them to be entered.
        shadowOf(first).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "ip=127.0.0.1&port=" + server.port()));
        Activity showData = next(first, ConnectionFirstStepShowDataActivity.class);
        showData.findViewById(R.id.buttonTest).performClick();
        waitFor(() -> shadowOf(showData).peekNextStartedActivity() != null);
        next(showData, ConnectionSecondStepActivity.class);
    }

    @Test
    public void anUnreachableServerShowsTheConnectionErrorAndAnEmptyNameIsRefused() {
        // A server started and then stopped gives a port with nothing listening on it.
        StandInServer gone = StandInServer.start();
        gone.stop();
        Activity first = firstStep(new StringBuilder());
        // Shows the manual entry fields for ip and port.
        first.findViewById(R.id.btn_manual).performClick();
        type(first, R.id.inputIp, "127.0.0.1");
        type(first, R.id.inputPuerto, String.valueOf(gone.port()));
        first.findViewById(R.id.buttonTest).performClick();
        waitFor(() -> first.findViewById(R.id.ll_conn_error).isShown());
        assertFalse(first.findViewById(R.id.ll_conn_success).isShown());

        // Leaves the error view so the port can be typed again, this time the live server's.
        first.findViewById(R.id.btn_volver).performClick();
        type(first, R.id.inputPuerto, String.valueOf(server.port()));
        first.findViewById(R.id.buttonTest).performClick();
        waitFor(() -> first.findViewById(R.id.ll_conn_success).isShown());
        // After a successful test, a second click moves on to the name and phone step.
        first.findViewById(R.id.buttonTest).performClick();
        Activity second = next(first, ConnectionSecondStepActivity.class);
        // Only the phone is typed; the name is left empty.
        type(second, R.id.inputTelefono, StandInServer.PASSWORD);
        second.findViewById(R.id.buttonTest).performClick();
        // The empty name is refused with the check_fields toast, and no login request reaches the
        // server.
        assertEquals(second.getString(R.string.check_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString(), server.requests().toString().contains("login"));
    }
}
