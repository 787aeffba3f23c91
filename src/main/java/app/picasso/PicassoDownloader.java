/*
 * Lets Picasso fetch images through an OkHttp client. Picasso's network policy is mapped onto a
 * Cache-Control header, the request runs synchronously, and the body stream is handed back with
 * its cached flag and length.
 */
package app.picasso;

import android.net.Uri;

import java.io.IOException;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class PicassoDownloader implements Downloader {

    private final Call.Factory callFactory;

    public PicassoDownloader(OkHttpClient client) {
        callFactory = client;
        client.cache();
    }


    @Override
    public final Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;

        // Policy 0 adds no header, so the client's default caching applies; offline-only forces
        // the cache; otherwise noCache and noStore are added when disk reads or writes are
        // disallowed.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder requestBuilder = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            requestBuilder.cacheControl(cacheControl);
        }

        okhttp3.Response response = callFactory.newCall(requestBuilder.build()).execute();
        int responseCode = response.code();
        // Any final status of 300 or above closes the body before throwing, so the connection is
        // released.
        if (responseCode >= 300) {
            response.body().close();
            throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        // A non-null value from cacheResponse() marks the response as served from cache. This
        // value is passed on as the loader's cached flag.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody responseBody = response.body();
        // The body stays open and its stream passes to the caller, which must close it;
        // contentLength is -1 when the length is unknown.
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    /**
     * Does nothing; the OkHttp client passed in is left to its owner.
     */
    @Override public void shutdown() {
    }
}
