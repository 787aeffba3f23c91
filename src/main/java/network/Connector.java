/*
 * Runs one blocking OkHttp GET on the io scheduler and delivers the outcome to the caller's
 * observer on the main thread. The shared client limits connect and read to 15 s each.
 */
package network;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.concurrent.TimeUnit;

/**
 * "Is the server there": asks "<scheme>://<ip>:<port>/" once and reports, on the main thread,
 * onSuccess with the reply text when the server answers at all, or onError when it can't be
 * reached (refused, unknown host, timeout, bad address).
 */
public final class Connector {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private Connector() {
    }

    public static void testConnection(String hostPort, DisposableSingleObserver<String> observer) {
        Single.fromCallable(() -> {
                    // hostPort must include the scheme: a malformed URL makes the builder throw
                    // inside the callable, and that reaches onError. Any HTTP status, even 404 or
                    // 500, goes to onSuccess.
                    try (Response response = client.newCall(new Request.Builder().url(hostPort + "/").build()).execute()) {
                        // try-with-resources closes the response, and a missing body gives "".
                        return response.body() != null ? response.body().string() : "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }
}
