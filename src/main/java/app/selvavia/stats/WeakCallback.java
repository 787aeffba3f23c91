/*
 * Tracks a request without keeping its owner alive; isTargetGone is true once the owner has been
 * garbage-collected or reports that it has finished.
 */
package app.selvavia.stats;

import java.lang.ref.WeakReference;

final class WeakCallback {
    final WeakReference<RequestOwner> target;

    public WeakCallback(RequestOwner requestOwner) {
        target = new WeakReference<RequestOwner>(requestOwner);
    }

    public final boolean isTargetGone() {
        RequestOwner owner = target.get();
        return owner == null || owner.isFinished();
    }
}
