/*
 * Subclasses implement only onSuccess: onNext is final and forwards to it, while errors and
 * completion are ignored unless overridden.
 */
package callback;

import io.reactivex.observers.DisposableObserver;

/**
 * The observer a use case reports to: onSuccess for each result, then onComplete, or onError.
 */
public abstract class ResultCallback<T> extends DisposableObserver<T> {

    public abstract void onSuccess(T result);

    @Override
    public final void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
