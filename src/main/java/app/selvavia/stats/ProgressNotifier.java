/*
 * Runnable carrying the controller, the upload's retry action and a percentage up to 99.
 * FirmwareCheckCallback builds one only when the percentage changes and passes it to
 * ButtonController.sendChunk.
 */
package app.selvavia.stats;

final class ProgressNotifier implements Runnable {
    final ButtonController controller;
    final FlicButton.Action listener;
    final int progress;

    ProgressNotifier(ButtonController controller, FlicButton.Action listener, int progress) {
        this.controller = controller;
        this.listener = listener;
        this.progress = progress;
    }

    public final void run() {}
}
