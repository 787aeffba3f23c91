/*
 * Lazily creates one OkHttpClient on the first call. The method is synchronized, so concurrent
 * first calls still share one instance.
 */
package network;

import okhttp3.OkHttpClient;

/** The one OkHttpClient shared by the image downloads. */
public final class HttpClientHolder {
    private static OkHttpClient client;

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
