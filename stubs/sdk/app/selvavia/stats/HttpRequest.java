// Stand-in for the asynchronous HTTP client inside the first Flic button library (a renamed copy of
// loopj android-async-http's AsyncHttpClient; no registry serves that copy). Requests are sent over
// HttpURLConnection on a worker thread, sent again after an I/O error as StatsRetryHandler allows; the
// handler is called on the looper of the thread that sent the request (on the worker if it has none).
// (Apache HttpClient 4.5 itself can't send here: Android's own copies of some org.apache.http classes
// come first and its TLS socket factory fails to load.)
package app.selvavia.stats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

final class HttpRequest {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    final Client httpClient = new Client();
    final HttpContext httpContext = new BasicHttpContext();
    boolean urlEncodingEnabled = true;
    private final List<Header> headers = new ArrayList<>();

    static String buildUrl(boolean urlEncodingEnabled, String url) {
        return urlEncodingEnabled ? url.replace(" ", "%20") : url;
    }

    /** A header sent with every request of this client. */
    void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    WeakCallback get(Context context, String url, Header[] headers, FileHolder handler) {
        HttpGet get = new HttpGet(buildUrl(urlEncodingEnabled, url));
        if (headers != null) get.setHeaders(headers);
        return sendRequest(httpClient, httpContext, get, null, handler, context);
    }

    WeakCallback post(Context context, String url, HttpEntity entity, String contentType, FileHolder handler) {
        HttpPost post = new HttpPost(buildUrl(urlEncodingEnabled, url));
        post.setEntity(entity);
        return sendRequest(httpClient, httpContext, post, contentType, handler, context);
    }

    WeakCallback sendRequest(Client client, HttpContext httpContext, HttpUriRequest request, String contentType, FileHolder handler, Context context) {
        if (contentType != null) request.setHeader("Content-Type", contentType);
        for (Header header : headers) request.addHeader(header);
        Looper looper = Looper.myLooper();
        Exchange exchange = new Exchange(client, httpContext, request, handler, looper == null ? null : new Handler(looper));
        POOL.execute(exchange);
        return new WeakCallback(exchange);
    }

    static final class Client {
        private final HttpRequestRetryHandler retryHandler = new StatsRetryHandler(5, 1500);

        /** Sends the request, again after each I/O error the retry handler allows; the reply is read. */
        HttpURLConnection execute(HttpUriRequest request, HttpContext context) throws IOException {
            context.setAttribute("http.request", request);
            for (int count = 1; ; count++) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
                    connection.setRequestMethod(request.getMethod());
                    for (Header header : request.getAllHeaders()) connection.addRequestProperty(header.getName(), header.getValue());
                    HttpEntity entity = request instanceof HttpEntityEnclosingRequest ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
                    if (entity != null) {
                        if (entity.getContentType() != null && !request.containsHeader("Content-Type"))
                            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            entity.writeTo(out);
                        }
                    }
                    connection.getResponseCode();
                    return connection;
                } catch (IOException e) {
                    if (!retryHandler.retryRequest(e, count, context)) throw e;
                }
            }
        }
    }

    private static final class Exchange implements Runnable, RequestOwner {
        private final Client client;
        private final HttpContext context;
        private final HttpUriRequest request;
        private final FileHolder handler;
        private final Handler callbackHandler;
        private volatile boolean finished;

        Exchange(Client client, HttpContext context, HttpUriRequest request, FileHolder handler, Handler callbackHandler) {
            this.client = client;
            this.context = context;
            this.request = request;
            this.handler = handler;
            this.callbackHandler = callbackHandler;
        }

        @Override
        public void run() {
            Runnable result;
            try {
                HttpURLConnection connection = client.execute(request, context);
                int status = connection.getResponseCode();
                List<Header> list = new ArrayList<>();
                for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet())
                    if (field.getKey() != null) for (String value : field.getValue()) list.add(new BasicHeader(field.getKey(), value));
                Header[] headers = list.toArray(new Header[0]);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    in.close();
                }
                connection.disconnect();
                if (status < 300) {
                    result = () -> handler.onSuccess(status, headers, body.toByteArray());
                } else {
                    HttpResponseException error = new HttpResponseException(status, connection.getResponseMessage());
                    result = () -> handler.onFailure(status, headers, body.toByteArray(), error);
                }
            } catch (IOException e) {
                result = () -> handler.onFailure(0, null, null, e);
            }
            finished = true;
            if (callbackHandler == null) result.run();
            else callbackHandler.post(result);
        }

        @Override
        public boolean isFinished() {
            return finished;
        }
    }
}
