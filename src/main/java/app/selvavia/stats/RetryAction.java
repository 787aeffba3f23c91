/*
 * Action that makes the firmware check try again in 20 minutes through the parent callback's
 * RefreshCheck.
 */
package app.selvavia.stats;

final class RetryAction implements FlicButton.Action {
    final FirmwareCheckCallback parent;

    RetryAction(FirmwareCheckCallback parent) {
        this.parent = parent;
    }

    public final void execute() {
        parent.check.scheduleCheck(20);
    }
}
