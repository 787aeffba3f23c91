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

/**
 * Adapts an HTTP client to the image loader's Downloader interface, translating the loader's
 * network policy flags into cache control on each request.
 */
public final class PicassoDownloader implements Downloader {

    private final Call.Factory callFactory;

    public PicassoDownloader(OkHttpClient cli) {
        callFactory = cli;
        cli.cache();
    }


    @Override
    public final Downloader.Response load(Uri uri, int i) throws IOException {
        CacheControl ca = null;

        // A policy of 0 sends the request with no cache directive, so the client's default caching
        // rules apply.
        if (i != 0) {
            if (NetworkPolicy.isOfflineOnly(i)) {
                ca = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder bu = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(i)) {
                    bu.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(i)) {
                    bu.noStore();
                }
                ca = bu.build();
            }
        }

        Request.Builder bu2 = new Request.Builder().url(uri.toString());
        if (ca != null) {
            bu2.cacheControl(ca);
        }

        okhttp3.Response ur = callFactory.newCall(bu2.build()).execute();
        int g = ur.code();
        // Any status of 300 or more counts as a failure. The body is closed before throwing so the
        // connection is not left open.
        if (g >= 300) {
            ur.body().close();
            throw new Downloader.ResponseException(g + " " + ur.message(), i, g);
        }

        // A non-null value from cacheResponse() marks the response as served from cache. This
        // value is passed on as the loader's cached flag.
        boolean fr = ur.cacheResponse() != null;
        ResponseBody bo = ur.body();
        return new Downloader.Response(bo.byteStream(), fr, bo.contentLength());
    }

    @Override public void shutdown() {
    }
}
