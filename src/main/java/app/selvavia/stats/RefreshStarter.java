/*
 * Starts the refresh cycle by creating a RefreshCheck that holds itself in a one-element array for
 * DeferredRun, then runs it at once.
 */
package app.selvavia.stats;

final class RefreshStarter implements Runnable {
    final ButtonController.ConnectTask task;

    RefreshStarter(ButtonController.ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        Runnable[] runnables = new Runnable[1];
        runnables[0] = new RefreshCheck(this, runnables);
        runnables[0].run();
    }
}
