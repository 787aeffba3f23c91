/*
 * A one-thread executor takes Task wrappers from a priority queue, and each Task runs deliver.
 * deliver looks up the message's target, picks either the SMS hand-off or HTTP sends with retries,
 * logs the outcome and posts the callback to the main looper. The queues map is the only state
 * shared between callers and the worker, and an id's presence there is what makes a queue open. A
 * queue id must therefore come from enqueue(HandlerUrl) or enqueue(UploadRequest) before messages
 * are added under it. The instance is a lazy process-wide singleton.
 */
package dh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import ch.OutgoingMessage;
import ch.SmsCallback;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's outgoing queue to the monitoring server. A queue is opened on a handler ({@link HandlerUrl})
 * or an upload endpoint ({@link UploadRequest}) and named by the id returned; messages added to it are
 * sent one at a time on a worker thread, higher priority first. A failed send is tried again
 * (MAX_ATTEMPTS in all) unless the message's retry is off. With no network, a message that has an SMS
 * form is handed to its callback as SMS for the login config's SMS number instead. Outcomes reach the
 * callback on the main thread and are written to the alarm log. Cancelling a queue drops what it still
 * holds.
 */
public final class MessageQueue {
    /**
     * With retry on, a failing message gets three sends with two 3000 ms sleeps between them, so
     * about six seconds of waiting before onSendFailed.
     */
    static final int MAX_ATTEMPTS = 3;
    static final long RETRY_DELAY_MS = 3000;

    private static MessageQueue instance;

    /**
     * Maps a queue id to its target; an id counts as open only while it is present here, and
     * cancel only removes it.
     */
    private final Map<Long, HandlerUrl> queues = new ConcurrentHashMap<>();
    /**
     * Starts at 1, so 0 is never a queue id.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    /**
     * Ticket taken at enqueue that breaks priority ties, so equal-priority messages leave in the
     * order they were added.
     */
    private final AtomicLong order = new AtomicLong();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One core and one maximum thread, so sends never overlap; the comparator can cast to Task
     * because enqueue submits nothing else.
     */
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(11, (a, b) -> ((Task) a).compareTo((Task) b)));

    public static synchronized MessageQueue getInstance() {
        if (instance == null) {
            instance = new MessageQueue();
        }
        return instance;
    }

    public long enqueue(HandlerUrl handler) {
        long id = nextId.getAndIncrement();
        queues.put(id, handler);
        return id;
    }

    public long enqueue(UploadRequest upload) {
        // Shares the handler id space; the UploadRequest object itself becomes the target, so its
        // token stays reachable from the message.
        return enqueue((HandlerUrl) upload);
    }

    public void enqueue(OutgoingMessage message, long queueId) {
        worker.execute(new Task(message, queueId, order.getAndIncrement()));
    }

    public void cancel(long queueId) {
        queues.remove(queueId);
    }

    private void deliver(OutgoingMessage message, long queueId) {
        // A cancelled or unknown queue id ends here, with no log and no callback.
        HandlerUrl target = queues.get(queueId);
        SmsCallback callback = message.getCallback();
        if (target == null) {
            return;
        }
        message.setTarget(target);
        List<String> sms = message.getSmsMessages();
        String smsNumber = smsNumber();
        // The SMS hand-off needs all of these: no connection, at least one SMS text, and a
        // non-empty number in the login config. Otherwise HTTP is tried even when offline.
        if (!isOnline() && !sms.isEmpty() && smsNumber != null && !smsNumber.isEmpty()) {
            message.logResult(false);
            main.post(() -> callback.onSendSms(sms, smsNumber));
            return;
        }
        int attempts = message.isRetry() ? MAX_ATTEMPTS : 1;
        // Because containsKey is checked before every attempt, cancelling during retries stops
        // further sends, and control falls through to the failure report.
        for (int i = 1; i <= attempts && queues.containsKey(queueId); i++) {
            if (message.send()) {
                message.logResult(true);
                main.post(() -> callback.onSendComplete(message.getId(), queueId, message.getResponse()));
                return;
            }
            if (i < attempts) {
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    // An interrupt skips the remaining attempts and reports failure.
                    break;
                }
            }
        }
        message.logResult(false);
        main.post(() -> callback.onSendFailed(message.getId(), queueId));
    }

    private static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) RenvaTroApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String smsNumber() {
        // Null when there is no login response or the response has no config.
        return RenvaTroApplication.getLoginResponse() == null || RenvaTroApplication.getLoginResponse().getConfig() == null
                ? null : RenvaTroApplication.getLoginResponse().getConfig().getSmsTel();
    }

    private final class Task implements Runnable, Comparable<Task> {
        final OutgoingMessage message;
        final long queueId;
        final long seq;

        Task(OutgoingMessage message, long queueId, long seq) {
            this.message = message;
            this.queueId = queueId;
            this.seq = seq;
        }

        @Override
        public void run() {
            deliver(message, queueId);
        }

        @Override
        public int compareTo(Task o) {
            // The arguments are reversed so that higher priority sorts first, e.g. 5 before 1;
            // equal priorities fall back to the lower seq.
            int byPriority = Integer.compare(o.message.getPriority(), message.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(seq, o.seq);
        }
    }
}
