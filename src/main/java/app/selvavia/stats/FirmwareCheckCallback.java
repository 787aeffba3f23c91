/*
 * Handles the result of a firmware check for one button. Status 0 streams the returned image to
 * the button in 14-byte chunks while holding the button's lock. Status 1 records the refresh time
 * and schedules the next check in three hours. Any other status retries in 30 minutes. During an
 * upload the button holds a mode 4 request and has a RetryAction as its pending action.
 */
package app.selvavia.stats;

import android.bluetooth.BluetoothGattDescriptor;

final class FirmwareCheckCallback extends FirmwareUpdater.Callback2 {
    final RefreshCheck check;
    final Integer revision;

    FirmwareCheckCallback(RefreshCheck check, Integer revision) {
        this.check = check;
        this.revision = revision;
    }

    public final void onResult(int status, byte[] firmware) {
        // A button that became inactive after the check started gets no further scheduling.
        if (!check.starter.task.button.active) {
            return;
        }

        if (status == 0) {
            ButtonController.ConnectTask task = check.starter.task;
            ButtonController controller = task.controller;
            FlicButton button = task.button;
            RetryAction retry = new RetryAction(this);

            synchronized (button) {
                // If another action is pending, the button is inactive, or the image is under 148
                // bytes, the upload is abandoned and retried in 20 minutes.
                if (button.pendingAction != null || !button.active || firmware.length < 148) {
                    retry.execute();
                    return;
                }

                button.pendingAction = retry;
                int level = LogFactory.readInt(firmware, 0);
                controller.publish(new PoicSoftwareUpdateInitiatedEvent(
                        ButtonController.deviceInfo(),
                        ButtonController.libInfo(),
                        new PoicSoftwareUpdateInitiatedEvent.UpdateInitiatedPayload(
                                button.getAddress(),
                                button.getRevision(),
                                level
                        )
                ));
                button.pendingLevel = level;
                button.acquireRequest(4);
                button.nativeButton.writeDescriptor(button.notifyDescriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                ValuePacket valuePacket = new ValuePacket();
                // The total image length is sent before any chunk.
                valuePacket.value = firmware.length;
                ButtonController.sendPacket(button, valuePacket);
                int progress = 0;
                int index = 0;

                while (index < firmware.length) {
                    int chunkLength = Math.min(firmware.length - index, 14);
                    byte[] chunkData = new byte[chunkLength];
                    System.arraycopy(firmware, index, chunkData, 0, chunkLength);
                    RawPacket rawPacket = new RawPacket();
                    rawPacket.data = chunkData;
                    int nextIndex = index + 14;

                    // Progress only reaches 99. For a 280-byte image the first chunk gives
                    // 14*99/280 = 4 and the last gives 99. A partial final chunk can overshoot:
                    // for 150 bytes, 154*99/150 = 101, hence the cap.
                    int newProgress = nextIndex * 99 / firmware.length;

                    if (newProgress > 99) {
                        newProgress = 99;
                    }

                    // Every 50th chunk is sent differently from the others.
                    boolean noResponse = index / 14 % 50 != 0;
                    ProgressNotifier notifier;

                    // Only chunks that change the percentage get a notifier; chunks 0, 50, 100 and
                    // so on go out with noResponse false.
                    if (newProgress == progress) {
                        notifier = null;
                    } else {
                        notifier = new ProgressNotifier(controller, retry, newProgress);
                    }

                    ButtonController.sendChunk(button, rawPacket, noResponse, notifier);
                    index = nextIndex;
                    progress = newProgress;
                }

                // An AckPacket follows the last chunk.
                AckPacket ackPacket = new AckPacket();
                ButtonController.sendPacket(button, ackPacket);
            }
            return;
        }

        if (status == 1) {
            check.starter.task.button.lastRefreshTime = System.currentTimeMillis();
            check.finish();
            return;
        }

        check.scheduleCheck(30);
    }
}
