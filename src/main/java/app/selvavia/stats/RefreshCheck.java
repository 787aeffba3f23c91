/*
 * Periodic firmware check for one button, rescheduled through the controller's delayHandler with
 * delays in minutes. A serial without a revision retries in 30 minutes, and revision 8 or lower
 * ends the cycle. Within six hours of the last refresh only finish runs; otherwise
 * FirmwareCheckCallback decides the next step.
 */
package app.selvavia.stats;

final class RefreshCheck implements Runnable {
    final RefreshStarter starter;
    final Runnable[] runnables;

    RefreshCheck(RefreshStarter starter, Runnable[] runnables) {
        this.starter = starter;
        this.runnables = runnables;
    }

    final void finish() {
        // 3 * 60 * 60 * 1000 is three hours in milliseconds; without a sync in that time, a
        // timeout is reported with the button's last value before the next check is scheduled.
        if (starter.task.button.lastSync + 3 * 60 * 60 * 1000 <= System.currentTimeMillis()) {
            ButtonController.notifyTimeout(starter.task.button, starter.task.button.lastValue);
        }
        scheduleCheck(180);
    }

    public final void scheduleCheck(int minutes) {
        starter.task.button.refreshCheckTask = new DeferredRun(this);
        // Minutes become milliseconds, so 180 gives 10,800,000; the DeferredRun is stored on the
        // button before it is posted.
        starter.task.controller.delayHandler.postDelayed(starter.task.button.refreshCheckTask, minutes * 60 * 1000);
    }

    public final void run() {
        starter.task.button.refreshCheckTask = null;

        if (!starter.task.button.active) {
            return;
        }

        Integer revision = starter.task.button.getRevision();

        if (revision == null) {
            scheduleCheck(30);
            return;
        }

        if (revision <= 8) {
            return;
        }

        if (starter.task.button.lastRefreshTime + 6 * 60 * 60 * 1000 > System.currentTimeMillis()) {
            finish();
            return;
        }

        FirmwareUpdater.checkFirmware(
            starter.task.controller.context,
            starter.task.controller.threads.handler,
            revision,
            starter.task.controller.appId,
            starter.task.controller.appSecret,
            new FirmwareCheckCallback(this, revision)
        );
    }
}
