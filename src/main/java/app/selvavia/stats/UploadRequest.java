/*
 * Performs one statistics upload as a Runnable posted to the queue's handler, and turns the
 * response outcome into an UploadCallback code for EventQueue. The JSON body is posted with a
 * statistics key header. The response handlers map the success flag of a parsed reply, HTTP 401,
 * HTTP 400, connection errors and other failures to result codes.
 */
package app.selvavia.stats;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class UploadRequest implements Runnable {
    final String url;
    final StringEntity entity;
    final EventQueue eventQueue;
    final EventQueue.UploadCallback callback;

    UploadRequest(EventQueue eventQueue, String url, StringEntity entity, EventQueue.UploadCallback callback) {
        this.eventQueue = eventQueue;
        this.url = url;
        this.entity = entity;
        this.callback = callback;
    }

    /**
     * Each response handler below reports exactly one code, which EventQueue uses to delete or
     * keep the batch.
     */
    @Override
    public final void run() {
        HttpRequest request = Http.newRequest();
        request.addHeader("Flic-Statistics-Key", "YOUR_STATISTICS_KEY");
        request.post(null, url, entity, "application/json", new JsonResponseHandler(url) {
            @Override
            protected final void onSuccess(JSONObject result) {
                try {
                    // A success value of false, or a body lacking a boolean success field, counts
                    // as FAILED, so the batch is kept for retry.
                    if (result.getBoolean("success"))
                        callback.onResult(EventQueue.UploadCallback.UploadResult.SUCCESS);
                    else
                        callback.onResult(EventQueue.UploadCallback.UploadResult.FAILED);
                } catch (JSONException ignored) {
                    callback.onResult(EventQueue.UploadCallback.UploadResult.FAILED);
                }
            }

            @Override
            protected final void onFailure() {
                callback.onResult(EventQueue.UploadCallback.UploadResult.FAILED);
            }

            @Override
            protected final void onConnectionError() {
                // Reported apart from FAILED, although EventQueue handles both the same way.
                callback.onResult(EventQueue.UploadCallback.UploadResult.CONNECTION_ERROR);
            }

            @Override
            protected final void onHttpError(int statusCode) {
                // Only 401 and 400 map to codes that delete the batch; any other status goes
                // through onFailure, is reported as FAILED, and the batch is kept.
                if (statusCode == HttpStatus.SC_UNAUTHORIZED)
                    callback.onResult(EventQueue.UploadCallback.UploadResult.UNAUTHORIZED);
                else if (statusCode == HttpStatus.SC_BAD_REQUEST)
                    callback.onResult(EventQueue.UploadCallback.UploadResult.BAD_REQUEST);
                else
                    onFailure();
            }
        });
    }
}
