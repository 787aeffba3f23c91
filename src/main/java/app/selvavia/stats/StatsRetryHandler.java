/*
 * Decides whether Apache HttpClient should retry a failed request. It retries up to a fixed count
 * for network-level exceptions and for anything not marked as non-retryable, pausing between
 * attempts on the calling thread.
 */
package app.selvavia.stats;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class StatsRetryHandler implements HttpRequestRetryHandler {
    private static final HashSet<Class<?>> retryOnExceptions;
    private static final HashSet<Class<?>> noRetryExceptions;

    static {
        retryOnExceptions = new HashSet<>();

        noRetryExceptions = new HashSet<>();

        retryOnExceptions.add(NoHttpResponseException.class);
        retryOnExceptions.add(UnknownHostException.class);
        retryOnExceptions.add(SocketException.class);
        noRetryExceptions.add(InterruptedIOException.class);
        noRetryExceptions.add(SSLException.class);
    }

    private final int maxRetries;
    private final int retryDelay;

    public StatsRetryHandler(int maxRetries, int retryDelay) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
    }

    /**
     * Subclass-aware test: true if th is an instance of any class in the set, e.g. a subclass of
     * SocketException matches SocketException.
     */
    private static boolean matchesAny(HashSet<Class<?>> set, Throwable th) {
        Iterator<Class<?>> iterator = set.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isInstance(th)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        Boolean requestSent = (Boolean) context.getAttribute("http.request_sent");
        if (requestSent != null) {
            requestSent.booleanValue();
        }
        // The retry list is checked first, so an exception in both sets is retried; e.g.
        // maxRetries 3 allows executionCount 1 to 3, and a plain IOException is retried since it
        // is in neither set.
        boolean shouldRetry = executionCount <= maxRetries &&
                (matchesAny(retryOnExceptions, exception) ||
                        !matchesAny(noRetryExceptions, exception));
        // Without a request object in the context, no retry is attempted.
        if (shouldRetry && !((HttpUriRequest) context.getAttribute("http.request") != null)) {
            return false;
        }
        if (shouldRetry) {
            // Blocks the executing thread for retryDelay milliseconds before the client tries
            // again.
            SystemClock.sleep((long) retryDelay);
        } else {
            exception.printStackTrace();
        }
        return shouldRetry;
    }
}
