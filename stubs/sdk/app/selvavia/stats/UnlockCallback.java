// Stand-in for the handler of the button-unlock answer in the first Flic button library (no registry
// serves it). There is no Bluetooth radio here to pass the server's answer on to the button: the
// answer goes to the log (a failure is logged by JsonResponseHandler), and the button stays locked.
package app.selvavia.stats;

import org.json.JSONObject;

final class UnlockCallback extends JsonResponseHandler {
    final UnlockRunnable runnable;

    UnlockCallback(UnlockRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void onSuccess(JSONObject result) {
        ButtonController.LOG.info("unlock " + runnable.task.button.savedName + ": " + result);
    }
}
