/*
 * Reruns a RefreshCheck by calling the first entry of its runnables array, which RefreshStarter
 * sets to that same check.
 */
package app.selvavia.stats;

final class DeferredRun implements Runnable {
    final RefreshCheck check;

    DeferredRun(RefreshCheck check) {
        this.check = check;
    }

    public final void run() {
        check.runnables[0].run();
    }
}
