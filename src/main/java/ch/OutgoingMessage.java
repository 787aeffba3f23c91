/*
 * Base for queued messages: subclasses supply the id, a description, the request body and optional
 * SMS texts. send builds the URL from the stored server and the target's path, posts synchronously
 * with a shared OkHttp client and keeps the reply body. The queue then reads it through
 * getResponse and reports through getCallback. The retry flag and priority are plain settings held
 * here for the queue.
 */
package ch;

import alarmlog.AlarmLogger;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dh.HandlerUrl;
import dh.UploadRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A message the app sends to the monitoring server through {@link dh.MessageQueue}: the queue sets the
 * handler or upload endpoint it goes to, calls {@link #send()} (retrying when retry is on) and reports
 * the outcome to the sender's {@link SmsCallback}.
 */
public abstract class OutgoingMessage {
    /**
     * One client for every message, so all share its connection pool; connecting times out after
     * 15 seconds and reading after 30.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    protected final SmsCallback callback;
    private HandlerUrl target;
    private boolean retry = true;
    private int priority;
    /**
     * Replaced by the body of a 2xx reply; a failed send leaves it as it was.
     */
    private String response = "";

    protected OutgoingMessage(SmsCallback callback) {
        this.callback = callback;
    }

    public abstract String getId();

    public abstract String getDescription();

    /** The body posted to the endpoint. */
    protected abstract RequestBody buildBody();

    /** The SMS texts this message is sent as when there is no network; none by default. */
    public List<String> getSmsMessages() {
        return Collections.emptyList();
    }

    /**
     * Posts the message to the endpoint the queue set (with the upload's token as Oauth_Token); true
     * when the server answered 2xx, its reply is then in {@link #getResponse()}. False without an
     * endpoint.
     */
    public boolean send() {
        if (target == null) {
            return false;
        }
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + target.getPath();
        if (target instanceof UploadRequest && ((UploadRequest) target).getToken() != null) {
            // Adds & when the URL already has a query and ? otherwise: /up?a=1 with token t
            // becomes /up?a=1&Oauth_Token=t.
            url += (url.contains("?") ? "&" : "?") + "Oauth_Token=" + ((UploadRequest) target).getToken();
        }
        // execute() blocks, so send must run off the main thread; try-with-resources closes the
        // response on every path.
        try (Response r = CLIENT.newCall(new Request.Builder().url(url).post(buildBody()).build()).execute()) {
            if (!r.isSuccessful()) {
                return false;
            }
            response = r.body() != null ? r.body().string() : "";
            return true;
        } catch (IOException | RuntimeException e) {
            // Network errors and an unparsable URL, for which OkHttp throws
            // IllegalArgumentException, both count as not delivered.
            return false;
        }
    }

    /** Writes the outcome of the delivery to the alarm log. */
    public void logResult(boolean delivered) {
        new AlarmLogger().insertLog((delivered ? "SENT " : "NOT SENT ") + getDescription());
    }

    public SmsCallback getCallback() {
        return callback;
    }

    public void setTarget(HandlerUrl target) {
        this.target = target;
    }

    public String getResponse() {
        return response;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
