package dealer;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * The setup state kept in the "CONFIG" preferences: the dealer (provider) chosen at the connection
 * step, the licence terms the user accepted, and the setup flags (terms pending, setup finished,
 * provider connected, fresh login).
 */
public final class DealerUtils {

    private DealerUtils() {
    }

    private static SharedPreferences prefs() {
        return RenvaTroApplication.getInstance().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
    }

    public static void saveDealer(String dealer) {
        prefs().edit().putString("DEALER", dealer).apply();
    }

    /** The dealer chosen at the connection step; "" when none. */
    public static String getDealer() {
        return prefs().getString("DEALER", "");
    }

    /** True when the app was connected through a dealer (provider) chosen at the connection step. */
    public static boolean isDealer() {
        return !getDealer().isEmpty();
    }

    /** Records the licence terms (the agreement text) the user accepted. */
    public static void acceptTerms(String terms) {
        prefs().edit().putString("TERMS_ACCEPTED", terms).apply();
    }

    public static void setAgreementPending(boolean pending) {
        prefs().edit().putBoolean("TERMS", pending).apply();
    }

    public static boolean isAgreementPending() {
        return prefs().getBoolean("TERMS", false);
    }

    public static void setConfigFinished(boolean finished) {
        prefs().edit().putBoolean("CONFIG_FINISHED", finished).apply();
    }

    public static void setProviderConnected(boolean connected) {
        prefs().edit().putBoolean("PROVIDER_CONNECTED", connected).apply();
    }

    public static boolean isProviderConnected() {
        return prefs().getBoolean("PROVIDER_CONNECTED", false);
    }

    /** Set after a login that opens the home screen: the data loaded before it is to be refreshed. */
    public static void setHomeReady(boolean ready) {
        prefs().edit().putBoolean("FRESH_LOGIN", ready).apply();
    }

    public static boolean shouldRefresh() {
        return prefs().getBoolean("FRESH_LOGIN", false);
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
