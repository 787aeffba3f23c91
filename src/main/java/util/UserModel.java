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

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
