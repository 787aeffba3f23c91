/*
 * Checks a server for button firmware and downloads it when the version differs. The work is
 * posted to the given Handler, which issues an authenticated JSON request; the reply either ends
 * the check or starts a second, binary download. Every path ends in one call to the callback with
 * a result code.
 */
package app.selvavia.stats;

import android.content.Context;
import android.os.Handler;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

class FirmwareUpdater {
    private static final LogFactory.Logger log = LogFactory.Logger.forClass(FirmwareUpdater.class);

    /**
     * Receives the outcome: 0 with the downloaded bytes, 1 when the current version already
     * matches, 2 on any failure; data is null for 1 and 2.
     */
    abstract static class Callback2 {
        public abstract void onResult(int resultCode, byte[] data);
    }

    static void checkFirmware(Context context, Handler handler, int currentVersion, String deviceId, String authToken, Callback2 callback) {
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                HttpRequest request = Http.apiClient();
                // Basic auth header: base64 of the UTF-8 bytes of deviceId, a colon and authToken.
                Header[] headers = new Header[]{new BasicHeader("Authorization", "Basic " + Base64Encoder.encode((deviceId + ":" + authToken).getBytes(StandardCharsets.UTF_8)))};
                request.get(context, "https://api.vendor.example/api/v1/buttons/versions/firmware", headers, new JsonResponseHandler() {
                    @Override
                    public final void onFailure(int statusCode, Throwable throwable, JSONObject json) {
                        callback.onResult(2, null);
                    }

                    @Override
                    public final void onSuccess(int statusCode, JSONObject json) {
                        try {
                            String fw_version = json.getString("firmware_version");
                            String downloadUrl = json.getString("firmware_download_url");
                            // Compares as decimal strings, so version 42 matches "42" but not
                            // "042" or "42.0"; any difference, newer or older, triggers a
                            // download.
                            if (Integer.valueOf(currentVersion).toString().equals(fw_version)) {
                                callback.onResult(1, null);
                                return;
                            }
                            HttpRequest request2 = Http.downloadClient();
                            BinaryResponseHandler handler2 = new BinaryResponseHandler() {
                                @Override
                                public final void onSuccess(int statusCode, Header[] responseHeaders, byte[] binaryData) {
                                    callback.onResult(0, binaryData);
                                }

                                @Override
                                public final void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable throwable) {
                                    callback.onResult(2, null);
                                }
                            };
                            // The download uses a separate client and a plain GET built from the
                            // URL the server returned.
                            request2.sendRequest(request2.httpClient, request2.httpContext, new HttpGet(HttpRequest.buildUrl(request2.urlEncodingEnabled, downloadUrl)), null, handler2, context);
                        } catch (JSONException e) {
                            callback.onResult(2, null);
                        }
                    }
                });
            }
        });
    }
}
