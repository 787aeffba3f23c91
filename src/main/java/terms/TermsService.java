/*
 * Fetches the terms text once per call: a blocking OkHttp GET runs on the I/O scheduler, and the
 * callback receives the body or the failure on the main thread.
 */
package terms;

import android.content.Context;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.IOException;

import callback.ResultCallback2;
import io.reactivex.Single;
import mainthread.MainThreadScheduler;
import network.HttpClientHolder;
import okhttp3.Request;
import okhttp3.Response;
import scheduler.IoScheduler;

/** The platform's own terms of use: a text at the provider directory ("directory_url" setting) under spservices/terms. */
public class TermsService {
    public void fetch(ResultCallback2<String> callback) {
        // The stored directory URL, or the default, must end in "/" because "spservices/terms" is
        // appended directly.
        String base = RenvaTroApplication.getInstance().getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE)
                .getString("directory_url", "http://service.example/");
        Single.fromCallable(() -> {
            try (Response response = HttpClientHolder.client().newCall(new Request.Builder().url(base + "spservices/terms").build()).execute()) {
                // A non-2xx status becomes an IOException, so the callback gets an error rather
                // than an error page's text; the try block closes the response after the body is
                // read.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return response.body().string();
            }
        }).subscribeOn(IoScheduler.get()).observeOn(MainThreadScheduler.get()).subscribe(callback);
    }
}
