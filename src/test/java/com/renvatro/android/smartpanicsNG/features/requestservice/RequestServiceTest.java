/*
 * Files a technical service request for a second account through the side menu and finds it again,
 * marked pending, in that account's data modules. The StandInServer is a field initializer, so
 * JUnit's fresh instance per test gives each test its own server, stopped after settling. Lookups
 * walk the window's decor view for a shown TextView with exactly the given text, and a tap clicks
 * that view's nearest clickable ancestor and drains the main looper. The form is driven through
 * its spinners and fields, with server answers awaited before each check.
 */
package com.renvatro.android.smartpanicsNG.features.requestservice;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technical service menu row: a request for one of the dealer's other accounts. */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
    private final StandInServer server = StandInServer.start();

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    /** The shown text view with exactly this text, or null. */
    private static TextView text(View view, String text) {
        // A hidden view returns null before its children are looked at, so a hidden subtree is
        // skipped whole; text must equal exactly, compared as a String.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A person taps the row that shows this text. */
    private static void tap(Activity home, String label) {
        StartApp.waitFor(() -> text(home.getWindow().getDecorView(), label) != null);
        View row = text(home.getWindow().getDecorView(), label);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRequestForAnotherAccountUsesItsContactsAndShowsInItsPendingList() {
        // firstRun returns the home activity it launched, so no separate launch is needed.
        HomeActivity home = (HomeActivity) StartApp.firstRun(server.port(), new StringBuilder());
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llServicioTecnico).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the list of the dealer's other accounts, from which "Oficina Demo" is tapped.
        home.findViewById(R.id.viewComptesFixes).performClick();
        tap(home, "Oficina Demo");
        View form = home.getSupportFragmentManager().findFragmentById(R.id.flFunciones).requireView();

        // The form's title ends with the chosen account's name.
        assertTrue(((TextView) form.findViewById(R.id.tvTitle)).getText().toString().endsWith("Oficina Demo"));
        ((Spinner) form.findViewById(R.id.spinnerTypeService)).setSelection(1);
        // Choosing the type at index 1 makes the service spinner appear once its choices arrive.
        StartApp.waitFor(() -> form.findViewById(R.id.spinnerService).isShown());
        AutoCompleteTextView contact = form.findViewById(R.id.autoCompleteTextContact);
        StartApp.waitFor(() -> contact.getAdapter() != null);
        // Contacts come from the chosen account: the first suggestion is "Pedro Demo".
        assertEquals("Pedro Demo", contact.getAdapter().getItem(0).toString());
        contact.setText("Pedro Demo");
        // installation instead: the dealer has no such services, so the form takes the text and waits
        ((Spinner) form.findViewById(R.id.spinnerTypeService)).setSelection(3);
        // Settling then idling applies the server's answer for the type at index 3 before the form
        // is checked.
        StartApp.settle(server);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.editTextObser)).setText("Sirena sin sonido");
        // With no matching services the form keeps the typed text but cannot be sent.
        assertFalse(form.findViewById(R.id.buttonOk).isEnabled());
        ((Spinner) form.findViewById(R.id.spinnerTypeService)).setSelection(1);
        // Back at index 1 the button becomes enabled, with the contact and text still filled in.
        StartApp.waitFor(() -> form.findViewById(R.id.buttonOk).isEnabled());
        form.findViewById(R.id.buttonOk).performClick();
        // The sent request shows the llServicioSolicitado confirmation.
        StartApp.waitFor(() -> form.findViewById(R.id.llServicioSolicitado).isShown());
        form.findViewById(R.id.btnCerrar).performClick(); // closed before it closes itself
        // Two seconds of clock pass after the manual close, so any delayed close of its own runs
        // on a closed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        tap(home, "Oficina Demo");
        home.findViewById(R.id.btnDatosCuenta).performClick();
        // The account's data modules include its technical service requests.
        tap(home, "Servicio tecnico");
        StartApp.waitFor(() -> text(home.getWindow().getDecorView(), "Sirena sin sonido") != null);
        View request = text(home.getWindow().getDecorView(), "Sirena sin sonido");
        while (!(request.getParent() instanceof ListView)) request = (View) request.getParent();
        // The walk stops at the ListView's direct child, the request's row, whose header must end
        // with " - Pending".
        assertTrue(((TextView) request.findViewById(R.id.labelHeader)).getText().toString().endsWith(" - Pending"));
    }
}
