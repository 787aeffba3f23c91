package device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * The Bluetooth panic button paired with this phone, kept in the application's preferences: its
 * name/address and serial (the id it is reached by), the id the library gave it, the action a press
 * sends and the id of its registration on the server.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    private static SharedPreferences prefs() {
        return RenvaTroApplication.getInstance().getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setAddress(String address) { put("bt_button_address", address); }
    public static String btButtonAddress() { return get("bt_button_address"); }

    public static void setSerial(String serial) { put("bt_button_serial", serial); }
    /** The id the button is connected by; "" when no button is paired. */
    public static String getDeviceId() { return get("bt_button_serial"); }

    public static void setButtonId(String id) { put("bt_button_id", id); }
    public static String getDeviceKey() { return get("bt_button_id"); }

    public static void setBtButtonAction(String action) { put("bt_button_action", action); }
    public static String getBtButtonAction() { return get("bt_button_action"); }

    public static void setBtButtonServerId(String id) { put("bt_button_server_id", id); }
    public static String getBtButtonServerId() { return get("bt_button_server_id"); }

    /** Whether the button is registered on the server. */
    public static void setSynced(boolean synced) { prefs().edit().putBoolean("bt_button_synced", synced).apply(); }
    public static boolean isSaved() { return prefs().getBoolean("bt_button_synced", false); }

    /** Whether the button is linked to this user's account. */
    public static void setAssociated(boolean associated) { prefs().edit().putBoolean("bt_button_associated", associated).apply(); }
    public static boolean isAssociated() { return prefs().getBoolean("bt_button_associated", false); }

    /** The account the button's alarms go to: the session's. */
    public static int getAccountId() {
        String id = RenvaTroApplication.getSession().getAccountId();
        return id == null ? 0 : Integer.parseInt(id);
    }

    public static boolean isButtonConfigured() {
        return !getDeviceId().isEmpty();
    }

    public static boolean isBluetoothAvailable() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static void clear() {
        prefs().edit().remove("bt_button_address").remove("bt_button_serial").remove("bt_button_id")
                .remove("bt_button_action").remove("bt_button_server_id").remove("bt_button_synced")
                .remove("bt_button_associated").apply();
    }
}
