/*
 * Stores the connection forms' fields under separate string keys in the application's shared
 * preferences, plus a boolean saying whether the server came from a provider QR code. Each call
 * fetches the preferences again. Writes use apply(), which updates memory at once and saves to
 * disk in the background, so a get right after a save already sees the new value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * What the connection screens' forms hold (the IP and port, the name and phone, as typed or read
 * from a QR code; "" until set), kept so the forms are filled again when a screen comes back; and
 * whether the server came from a provider QR code.
 */
public final class ConnectionPrefs {

    private ConnectionPrefs() {
    }

    private static SharedPreferences prefs() {
        return RenvaTroApplication.getInstance().getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE);
    }

    public static void saveIp(String ip) {
        // Saving null removes the key, so the next getIp() returns "". The same holds for the
        // other string setters.
        prefs().edit().putString("connection_form_ip", ip).apply();
    }

    public static void savePort(String port) {
        prefs().edit().putString("connection_form_port", port).apply();
    }

    public static String getIp() {
        return prefs().getString("connection_form_ip", "");
    }

    public static String getPort() {
        return prefs().getString("connection_form_port", "");
    }

    public static void setName(String name) {
        prefs().edit().putString("connection_form_name", name).apply();
    }

    public static void setPhone(String phone) {
        prefs().edit().putString("connection_form_phone", phone).apply();
    }

    public static String getName() {
        return prefs().getString("connection_form_name", "");
    }

    public static String getPhone() {
        return prefs().getString("connection_form_phone", "");
    }

    public static void setConnectionFlag(boolean fromProviderQr) {
        prefs().edit().putBoolean("connection_provider_qr", fromProviderQr).apply();
    }
}
