/*
 * Static helpers around the server link: the base URL from the application's server config, a
 * search-filter builder and a connectivity check.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.application.ServerConfig;

/** The user's link to the server: the server's base URL, and whether the device has a network. */
public final class UserModel {

    private UserModel() {
    }

    /** "<host with scheme>:<port>" of the server set at the connection step. */
    public static String getBaseUrl() {
        ServerConfig server = RenvaTroApplication.getServerConfig();
        return server.getHost() + ":" + server.getPort();
    }

    /** The search filter JSON [{"property","value"}] for the given pairs; "[]" for none. */
    public static String from(java.util.HashMap<String, String> params) {
        com.google.gson.JsonArray filter = new com.google.gson.JsonArray();
        if (params != null) {
            // One object per entry, in the HashMap's iteration order rather than insertion order;
            // {"a":"1"} gives [{"property":"a","value":"1"}].
            for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
                com.google.gson.JsonObject property = new com.google.gson.JsonObject();
                property.addProperty("property", entry.getKey());
                property.addProperty("value", entry.getValue());
                filter.add(property);
            }
        }
        return filter.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // False when there is no active network or it is not yet connected.
        return info != null && info.isConnected();
    }
}
