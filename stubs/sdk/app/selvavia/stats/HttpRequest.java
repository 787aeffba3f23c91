// Stand-in for the asynchronous HTTP client of the first Flic button library: loopj
// android-async-http's AsyncHttpClient (served) under the name and members its callers use.
package app.selvavia.stats;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs requests through loopj's AsyncHttpClient, but overrides newAsyncHttpRequest so that each
 * request is a RequestOwner kept as lastRequest; execute posts and then wraps that request in a
 * WeakCallback.
 */
final class HttpRequest extends AsyncHttpClient {
    final DefaultHttpClient httpClient = (DefaultHttpClient) getHttpClient();
    final HttpContext httpContext = getHttpContext();
    boolean urlEncodingEnabled = true;
    private RequestOwner lastRequest;

    static String buildUrl(boolean urlEncodingEnabled, String url) {
        return getUrlWithQueryString(urlEncodingEnabled, url, null);
    }

    void setHeader(String name, String value) {
        addHeader(name, value);
    }

    RequestHandle get(Context context, String url, Header[] headers, ResponseHandlerInterface handler) {
        return get(context, url, headers, null, handler);
    }

    /** A POST whose running request the caller holds weakly. */
    WeakCallback execute(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface handler) {
        post(context, url, entity, contentType, handler);
        return new WeakCallback(lastRequest);
    }

    @Override
    public RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request, String contentType,
            ResponseHandlerInterface handler, Context context) {
        return super.sendRequest(client, httpContext, request, contentType, handler, context);
    }

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request,
            String contentType, ResponseHandlerInterface handler, Context context) {
        return lastRequest = new RequestOwner(client, httpContext, request, handler);
    }
}
