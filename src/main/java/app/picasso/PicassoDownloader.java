package app.picasso;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import yj.CacheControl;
import yj.Call;
import yj.OkHttpClient;
import yj.Request;
import yj.Response;
import yj.ResponseBody;

/**
 * Adapts an HTTP client to the image loader's Downloader interface, translating the loader's
 * network policy flags into cache control on each request.
 */
public final class PicassoDownloader implements Downloader {

    private final Call.Factory callFactory;

    public PicassoDownloader(OkHttpClient cli) {
        callFactory = cli;
        cli.c();
    }


    @Override
    public final Downloader.Response load(Uri uri, int i) throws Downloader.ResponseException {
        CacheControl ca = null;

        // A policy of 0 sends the request with no cache directive, so the client's default caching
        // rules apply.
        if (i != 0) {
            if (NetworkPolicy.isOfflineOnly(i)) {
                ca = CacheControl.o;
            } else {
                CacheControl.Builder bu = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(i)) {
                    bu.c();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(i)) {
                    bu.d();
                }
                ca = bu.a();
            }
        }

        Request.Builder bu2 = new Request.Builder().h(uri.toString());
        if (ca != null) {
            bu2.c(ca);
        }

        Response ur = callFactory.a(bu2.b()).d();
        int g = ur.g();
        // Any status of 300 or more counts as a failure. The body is closed before throwing so the
        // connection is not left open.
        if (g >= 300) {
            ur.b().close();
            throw new Downloader.ResponseException(g + " " + ur.b0(), i, g);
        }

        // A non-null value from e() marks the response as served from cache. This value is passed
        // on as the loader's cached flag.
        boolean fr = ur.e() != null;
        ResponseBody bo = ur.b();
        return new Downloader.Response(bo.b(), fr, bo.g());
    }

    @Override public void shutdown() {
    }
}
