/*
 * Subclasses supply createCall(), and execute() builds a fresh Observable from it on every call.
 * The subscription is kept in a CompositeDisposable. dispose() clears that composite, which
 * cancels every running call but leaves the request usable for another execute(). The callback
 * itself is the Disposable that gets stored.
 */
package request;

import callback.ResultCallback;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A use case: builds one server call as an Observable, runs it on one scheduler and reports the
 * result to a ResultCallback on the other.
 */
public abstract class ApiRequest<T> {

    private final Scheduler subscribeOn;
    private final Scheduler observeOn;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected ApiRequest(Scheduler subscribeOn, Scheduler observeOn) {
        this.subscribeOn = subscribeOn;
        this.observeOn = observeOn;
    }

    protected abstract Observable<T> createCall();

    public void execute(ResultCallback<T> callback) {
        disposables.add(createCall()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribeWith(callback));
    }

    public void dispose() {
        disposables.clear();
    }
}
