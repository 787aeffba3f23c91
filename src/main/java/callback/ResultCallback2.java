package callback;

import io.reactivex.observers.DisposableSingleObserver;

/** The observer of a one-shot request: onSuccess with its single result, or onError. */
public abstract class ResultCallback2<T> extends DisposableSingleObserver<T> {
}
