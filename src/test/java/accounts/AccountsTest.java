/*
 * Drives the home screen's accounts tab (index 4) and the side menu's commands entry in
 * Robolectric, against a StandInServer started before each test and stopped after it. Each test
 * starts from a logged-in HomeActivity launched through StartApp. View lookups walk the window's
 * decor view and match only views that are shown, so a screen's controls are found only while it
 * is displayed. Every tap waits for its target, climbs to the nearest clickable ancestor, clicks,
 * then drains the main looper so the next assertion sees what the click posted. Timed returns to a
 * list are reached by moving the main looper's clock two seconds.
 */
package accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renvatro.android.smartpanicsNG.features.common.audioplayer.AudioPlayerActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.Predicate;

import alarm.Alarm;
import alarm.AlarmFragment;
import app.alert.ui.ScheduleView;
import app.remotecommands.RemoteCommandsFragment;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ACCOUNTS tab (list, panel, data modules, commands) and the side menu's commands list, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private StandInServer server;
    private HomeActivity home;

    /**
     * The server must be running before firstRun is given its port, and the home screen is
     * launched only after that first run.
     */
    @Before
    public void logIn() {
        server = StandInServer.start();
        StartApp.firstRun(server.port(), new StringBuilder());
        home = (HomeActivity) StartApp.launch();
    }

    @After
    public void stop() {
        // Settling runs while the server still answers; stopping it is the last step.
        StartApp.settle(server);
        server.stop();
    }

    /**
     * Runs every task already due on the main looper without moving the clock, so delayed posts
     * stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view that matches (several screens hold a btnCerrar, a listEventos ...). */
    private View shown(Predicate<View> match) {
        return find(home.getWindow().getDecorView(), match);
    }

    /**
     * Depth-first and parent before children, so a matching container wins over its contents.
     * Children of a hidden view are still walked, but isShown is false for them too, so a hidden
     * subtree never yields a match; null when nothing matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static Predicate<View> text(String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches as
        // well as plain; views that are not TextViews never match.
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    private static Predicate<View> id(int id) {
        return v -> v.getId() == id;
    }

    private void waitFor(Predicate<View> match) {
        // Polls through StartApp.waitFor until some shown view matches.
        StartApp.waitFor(() -> shown(match) != null);
    }

    /** Taps what matches: the view itself or the row that holds it. */
    private void tap(Predicate<View> match) {
        waitFor(match);
        // Looked up again after the wait; the climb below stops at the first clickable ancestor,
        // so tapping a label inside a list row clicks the row itself.
        View view = shown(match);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // Drains the looper so fragment changes and posts caused by the click are applied before
        // the caller continues.
        idle();
    }

    private void openAccountsPanel() {
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        idle();
        tap(text("Casa Demo"));
        waitFor(id(R.id.llInfoAccount));
    }

    private void sendTheFirstCommand() {
        // The confirmation is reached through ShadowDialog.getLatestDialog, so nothing else may
        // open a dialog between this tap and the confirm click.
        tap(text("Armar"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDialog).performClick();
        waitFor(text(home.getString(R.string.command_sent)));
    }

    @Test
    public void accountsTabListsTheAccountsFiltersThemAndOpensAPanel() {
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        idle();
        RecyclerView rows = home.findViewById(R.id.rvCuentas);
        // Both conditions are needed: the list must be visible and laid out with exactly the two
        // accounts before filtering.
        StartApp.waitFor(() -> rows.isShown() && rows.getChildCount() == 2);
        waitFor(text("Oficina Demo"));
        // both accounts of the stand-in are closed (estado 1): the open padlock leaves none, the closed one both
        tap(id(R.id.ivCandadoAbierto));
        // Counts are read from the adapter, so the check is on the filtered data, not on how many
        // rows happen to be laid out.
        assertEquals(0, rows.getAdapter().getItemCount());
        tap(id(R.id.ivCandadoCerrado));
        assertEquals(2, rows.getAdapter().getItemCount());

        // the sort choices are one radio group: each pick clears the other, and date can be picked again
        for (int pick : new int[]{R.id.rbFiltroFecha, R.id.rbFiltroNombre, R.id.rbFiltroFecha}) {
            tap(id(R.id.ivFiltroOrden));
            tap(id(pick));
            assertFalse(home.findViewById(R.id.filtroOrden).isShown());
            // Worked case: on the second pass pick is rbFiltroNombre, so date must be unchecked
            // and name checked; the third pass expects date checked again after name.
            assertEquals(pick == R.id.rbFiltroFecha, ((CompoundButton) home.findViewById(R.id.rbFiltroFecha)).isChecked());
            assertEquals(pick == R.id.rbFiltroNombre, ((CompoundButton) home.findViewById(R.id.rbFiltroNombre)).isChecked());
        }

        tap(text("Casa Demo"));
        // The account's address on its panel shows the panel opened for the tapped row.
        waitFor(text("Calle Falsa 123"));
        // the account's events, closed again: back to its panel
        tap(id(R.id.btnHistorialEventos));
        waitFor(id(R.id.listEventos));
        // The events list replaces the account's info block while it is open.
        assertFalse(home.findViewById(R.id.llInfoAccount).isShown());
        tap(id(R.id.btnCerrar));
        assertTrue(home.findViewById(R.id.llInfoAccount).isShown());
        // Closing the events brings back llInfoAccount with flDataAccount still hidden, so the
        // data modules are not reopened.
        assertFalse(home.findViewById(R.id.flDataAccount).isShown());
    }

    @Test
    public void accountModulesOpenFromTheirRows() {
        openAccountsPanel();
        // Opens the data modules list whose rows are tapped by their text below.
        tap(id(R.id.btnDatosCuenta));

        // the AWCC users of the account
        tap(text("Usuarios"));
        waitFor(text("luis"));
        tap(id(R.id.btnCerrar));

        // the account's data shows its state (sta_nestado 1), its opening hours fit the screen
        tap(text("Informacion"));
        // The state line is the label_state string, a space, then the number.
        waitFor(text(home.getString(R.string.label_state) + " 1"));
        tap(id(R.id.btnCerrar));
        tap(text("Horarios"));
        waitFor(v -> v instanceof ScheduleView);
        int width = shown(v -> v instanceof ScheduleView).getWidth();
        // The width goes in as the failure message; it must be positive and no wider than the
        // window.
        assertTrue(String.valueOf(width), width > 0 && width <= home.getWindow().getDecorView().getWidth());
        tap(id(R.id.btnCerrar));

        // events: recent non-emergencies; closed: back to the modules
        tap(text("Eventos"));
        waitFor(text("Event: Panico"));
        tap(id(R.id.ivNoEmergencia));
        // After the no-emergency filter, both conditions must hold at once: a closing event is
        // listed and the panic event is gone.
        StartApp.waitFor(() -> shown(text("Event: Cierre")) != null && shown(text("Event: Panico")) == null);
        ListView list = (ListView) shown(id(R.id.listEventos));
        list.setSelection(list.getCount() - 1);
        // Scrolls to the last row and waits until it is laid out, so the missing periodic test
        // covers the whole list and not only the first screenful.
        StartApp.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        assertTrue(shown(text("Event: Prueba periodica")) == null);
        tap(id(R.id.btnCerrar));
        // Closing the events returns to the modules, whose "Llamadas" row must be shown again.
        waitFor(text("Llamadas"));

        // a recorded call plays from the server
        tap(text("Llamadas"));
        tap(text("E130 Llamada de verificacion"));
        // A call row starts AudioPlayerActivity instead of playing in place; the intent is taken
        // from the activity's record of started activities.
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        // ShadowMediaPlayer only prepares data sources registered beforehand, so the exact URL
        // (server base plus the intent's EXTRA_FILE_URL) is registered with a 5000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + play.getStringExtra(AudioPlayerActivity.EXTRA_FILE_URL)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Robolectric does not start activities from recorded intents, so the player is built and
        // set up here from the same intent.
        Activity player = Robolectric.buildActivity(AudioPlayerActivity.class, play).setup().get();
        idle();
        // The player titles itself with the file name taken from the URL.
        assertEquals("call1.mp3", player.getTitle().toString());
        assertTrue(player.findViewById(R.id.ivPlayPause).isShown());
    }

    @Test
    public void aCommandSentFromAnAccountsPanelIsConfirmed() {
        openAccountsPanel();
        tap(id(R.id.btnComandos));
        sendTheFirstCommand();
        // After a confirmed command the account's data frame is closed.
        assertFalse(home.findViewById(R.id.flDataAccount).isShown());
        // two seconds later, back to the accounts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(home.findViewById(R.id.rvCuentas).isShown());
    }

    @Test
    public void sideMenuListsTheAccountsWithCommandsAndSendsOne() {
        home.findViewById(R.id.button_nav_view).performClick();
        // The side menu's commands entry puts an accounts list into flFunciones.
        home.findViewById(R.id.llComandos).performClick();
        idle();
        // only the account with a panel has commands; the stand-in answers the other's panel with no rows
        RecyclerView rows = home.getSupportFragmentManager().findFragmentById(R.id.flFunciones).requireView().findViewById(R.id.rvCuentas);
        StartApp.waitFor(() -> rows.isShown() && rows.getChildCount() == 1);
        tap(text("Casa Demo"));
        // Tapping an account replaces the list with RemoteCommandsFragment in the same container.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flFunciones) instanceof RemoteCommandsFragment);
        sendTheFirstCommand();
        // two seconds later, back to the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of clock the container holds the accounts list again.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flFunciones) instanceof app.ui.AccountsFragment);
        waitFor(text("Casa Demo"));

        // an alarm button of category 4 (timed) set to 5 opens the same commands picker
        home.getSupportFragmentManager().popBackStack();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(0).select();
        // Pops the commands screen and selects the alarm tab so an AlarmFragment exists.
        idle();
        // The alarm is handed to each AlarmFragment's listener directly, without touching any
        // button.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmFragment) ((AlarmFragment) f).alarmClickListener.onActivate(new Alarm(1, "SOS", 0, 4, 1, "", 5, "", "", "", ""));
        }
        idle();
        // The alarm opens the same AccountsFragment in flFunciones as the side menu does.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flFunciones) instanceof app.ui.AccountsFragment);
        waitFor(text("Casa Demo"));

        // the panel's two commands, as the server keeps them
        tap(text("Casa Demo"));
        // Both command names must be listed for the account's panel.
        waitFor(text("Armar"));
        waitFor(text("Desarmar"));
    }
}
