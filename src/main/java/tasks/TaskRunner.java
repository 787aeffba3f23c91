/*
 * Each runner owns one background thread, so its jobs run one at a time in the order they were
 * asked for. A Handler on the main looper delivers every answer.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import alarmlog.AlarmLogger;
import taskcallbacks.TaskCallback;

/** Runs a job off the main thread and answers its TaskCallback on the main thread. */
public class TaskRunner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The alarm log entries (AlarmLogger.getLogs(limit); -1 = all), a List of LogEntry. */
    public void loadLogs(TaskCallback callback, int limit) {
        executor.execute(() -> {
            // Any exception while reading the logs becomes onError, posted to the main thread the
            // same way as a result.
            try {
                Object logs = new AlarmLogger().getLogs(limit);
                handler.post(() -> callback.onResult(logs));
            } catch (Exception e) {
                handler.post(callback::onError);
            }
        });
    }
}
