/*
 * Hands out the shared RxJava io scheduler, whose threads grow as needed and are reused.
 */
package scheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The scheduler use cases subscribe on: RxJava's io pool. */
public final class IoScheduler {

    private IoScheduler() {
    }

    public static Scheduler get() {
        return Schedulers.io();
    }
}
