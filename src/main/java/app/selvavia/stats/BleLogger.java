/*
 * Buffers BLE log lines and appends them in batches to per-session text files in the app's private
 * "BLE-log" directory. Each log call writes to the class logger at once, then posts a task that
 * queues the line with a clock captured at call time. The first line queued after a flush
 * schedules flushTask ten seconds later. flushTask writes every queued line, switching files when
 * the session changes, and then empties the queue. trimTask runs from the constructor and then
 * keeps rescheduling itself.
 */
package app.selvavia.stats;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import wk.ClockInfo;

class BleLogger {

    static final LogFactory.Logger log = LogFactory.Logger.forClass(BleLogger.class);

    /**
     * Delays are in milliseconds, as the twelve-hour reschedule of 1000 * 60 * 60 * 12 shows.
     */
    interface Scheduler {
        void postDelayed(Runnable task, long delay);
    }

    /**
     * Each entry keeps the clock taken when log was called, so the written timestamp reflects when
     * the line was logged, not when it was flushed.
     */
    private LinkedList<Pair<ClockInfo, String>> pendingLines = new LinkedList<>();

    private Context context;
    private Scheduler scheduler;
    private File currentFile = null;
    private FileOutputStream currentStream = null;
    /**
     * Starts at -1 and currentFile at null, so the first line flushed always opens a file.
     */
    private int currentSession = -1;

    public BleLogger(final Context context, final Scheduler scheduler) {

        this.context = context;
        this.scheduler = scheduler;
        // Runs once right away; from then on the task reschedules itself through the scheduler.
        trimTask.run();

        log(null, "Logging started", null);
    }

    public final void log(final String category, final String message,
            final String dumpString) {
        log.info(Thread.currentThread().getName()
                + " " + category + " " + message + " " + dumpString);

        // The thread name and clock are read on the calling thread, because the queued task runs
        // later and possibly elsewhere.
        final String threadName = Thread.currentThread().getName();
        final ClockInfo clock = new ClockInfo();
        scheduler.postDelayed(new Runnable() {
            public void run() {
                pendingLines.add(
                        Pair.create(clock,
                                threadName + (category != null ? " " + category : "")
                                        + " " + message
                                        + (dumpString != null ? " " + dumpString : "")));
                // Only the transition from empty to one line schedules a flush, so lines logged
                // within the ten seconds share one batch: lines at 0 s, 3 s and 8 s are all
                // written at about 10 s.
                if (pendingLines.size() == 1) {
                    scheduler.postDelayed(flushTask, 1000 * 10);
                }
            }
        }, 0);
    }

    Runnable flushTask = new Runnable() {
        public final void run() {
            final File dir = context.getDir("BLE-log", Context.MODE_PRIVATE);
            dir.mkdirs();
            for (Pair<ClockInfo, String> line : pendingLines) {
                // A new stream is opened when the session id differs from the last one written.
                // The name is device name, zero-padded month and day, so month 3, day 7 gives
                // "name-03-07.txt". Append mode lets several sessions on one day share a file.
                if (line.first.getSession().sessionId() != currentSession || currentFile == null) {
                    if (currentStream != null) {
                        try {
                            currentStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    currentSession = line.first.getSession().sessionId();
                    currentFile = new File(dir,
                            line.first.getDeviceName() + "-" +
                                    (String.valueOf(line.first.getMonth()).length() == 1
                                            ? "0" + String.valueOf(line.first.getMonth())
                                            : String.valueOf(line.first.getMonth())) + "-" +
                                    (String.valueOf(line.first.getDay()).length() == 1
                                            ? "0" + String.valueOf(line.first.getDay())
                                            : String.valueOf(line.first.getDay())) + ".txt");
                    try {
                        currentStream = new FileOutputStream(currentFile, true);
                    } catch (FileNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
                try {
                    // Lines end with CRLF, and getBytes uses the platform default charset.
                    currentStream
                            .write((line.first.format("HH:mm:ss.SSS")
                                    + " " + line.second + "\r\n").getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The stream is left open so the next batch in the same session appends without
            // reopening.
            pendingLines.clear();

        }};

    // Deletes log files older than four days and reschedules itself every twelve hours.
    Runnable trimTask = new Runnable() {
        public void run() {
            final File[] files = context.getDir("BLE-log", Context.MODE_PRIVATE).listFiles();
            if (files != null) {
                // 1000 * 60 * 60 * 24 * 4 is 345,600,000 ms, which still fits in int before it is
                // subtracted from the long time.
                final long minimumDate = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 4;
                for (File f : files) {
                    if (f.lastModified() < minimumDate) {
                        f.delete();
                    }
                }
            }
            scheduler.postDelayed(this, 1000 * 60 * 60 * 12);
        }
    };

    /**
     * The bytes become the dump string as rendered by LogFactory.toHex.
     */
    public final void logHex(final String category, final String message, final byte[] bytes) {
        log(category, message, LogFactory.toHex(bytes));
    }

}
