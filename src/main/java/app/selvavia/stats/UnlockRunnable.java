/*
 * Sends an unlock request for the connecting button. It builds a JSON body from the app id and
 * secret and the task's two keys in hex, logs the keys through the BLE logger, and sends the body
 * to an endpoint named by the button's lowercase hex serial. The whole sequence runs while holding
 * the button's lock. The returned WeakCallback is kept on the button, and UnlockCallback receives
 * the response.
 */
package app.selvavia.stats;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class UnlockRunnable implements Runnable {
    final ButtonController.ConnectTask task;
    final long timestamp;

    UnlockRunnable(ButtonController.ConnectTask task, long timestamp) {
        this.task = task;
        this.timestamp = timestamp;
    }

    public final void run() {
        synchronized (task.button) {
            JSONObject json = new JSONObject();

            try {
                json.put("appId", task.controller.appId);
                json.put("appSecret", task.controller.appSecret);
                json.put("r1", LogFactory.bytesToHex(task.key1));
                json.put("r2", LogFactory.bytesToHex(task.key2));
            } catch (JSONException ex) {
                ButtonController.LOG.error("", ex);
            }

            task.controller.services.bleLogger.logHex(this.task.info.getAddress(), "r1", this.task.key1);
            task.controller.services.bleLogger.logHex(this.task.info.getAddress(), "r2", this.task.key2);

            StringEntity entity = null;
            try {
                entity = new StringEntity(json.toString());
                entity.setContentType("application/json");
            } catch (UnsupportedEncodingException ex) {
                ButtonController.LOG.error("", ex);
            }

            String url = "https://api.flic.io/api/v1/buttons/"
                    + LogFactory.bytesToHex(task.serialBytes).toLowerCase()
                    + "/unlock";

            // hasSavedName is not changed here, so getName keeps returning null until that flag is
            // true.
            task.button.savedName = LogFactory.bytesToHex(task.serialBytes).toLowerCase();

            HttpRequest request = Http.get();
            request.setHeader("Connection", "close");
            task.button.callback = request.execute(
                    task.controller.context,
                    url,
                    entity,
                    "application/json",
                    new UnlockCallback(this)
            );
        }
    }
}
