/*
 * Starts a first run against a StandInServer whose agreement text is set, so the home screen opens
 * with the licence panel showing that text. The test then declines, confirms the decline and waits
 * for the server to receive a report of it, and finally accepts, which hides the panel. The class
 * has no setup or teardown, so the server is started inside the test and settled and stopped in
 * finally.
 */
package com.renvatro.android.smartpanicsNG.features.home;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The dealer's licence on the main screen: its panel shows the agreement; declining is confirmed and reported, accepting closes it. */
@RunWith(RobolectricTestRunner.class)
public class LicencePanelTest {

    @Test
    public void theLicencePanelShowsTheAgreementAndTakesADeclineAndAnAccept() {
        StandInServer server = StandInServer.start();
        try {
            server.setAgreement("Licence of the demo dealer");
            HomeActivity home = (HomeActivity) StartApp.firstRun(server.port(), new StringBuilder());
            View panel = home.findViewById(R.id.rlTerms);
            // The panel appears only once the agreement arrives from the server, so the test waits
            // for it instead of checking at once.
            StartApp.waitFor(panel::isShown);
            assertEquals("Licence of the demo dealer", ((TextView) home.findViewById(R.id.tvLicense)).getText().toString());

            home.findViewById(R.id.btn_cancel).performClick();
            StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(home.getString(R.string.alert_body_no_accept_license), ((TextView) confirm.findViewById(R.id.label)).getText().toString());
            // The request count is taken before confirming, so only requests sent after the
            // decline are searched.
            int before = server.requests().size();
            confirm.findViewById(R.id.btnConfirmDialog).performClick();
            // The request list is copied before streaming because the server may still be adding
            // to it; the match ignores case.
            StartApp.waitFor(() -> new ArrayList<>(server.requests()).stream().skip(before)
                    .anyMatch(r -> r.toLowerCase().startsWith("post /handler/smartpanicsalarmhandler")));

            // The panel is still there after the decline is reported; btnOk accepts and hides it.
            home.findViewById(R.id.btnOk).performClick();
            assertFalse(panel.isShown());
        } finally {
            StartApp.settle(server);
            server.stop();
        }
    }
}
