/*
 * Static accessor for RxAndroid's main-thread scheduler. The private constructor keeps it from
 * being instantiated.
 */
package mainthread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The scheduler use cases deliver their results on: the Android main thread. */
public final class MainThreadScheduler {

    private MainThreadScheduler() {
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
