/*
 * The result is untyped, so the caller casts it to what the job produced.
 */
package taskcallbacks;

/** The answer of a TaskRunner job, on the main thread: its result, or that it failed. */
public interface TaskCallback {
    void onResult(Object result);

    void onError();
}
