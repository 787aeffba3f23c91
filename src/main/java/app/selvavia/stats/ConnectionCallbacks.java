/*
 * Hooks an HTTP connection reports to: start and finish, redirects, status codes, headers, the
 * response, retries and failures, plus an isCancelled check the caller can poll.
 */
package app.selvavia.stats;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

interface ConnectionCallbacks {
	boolean isCancelled();

    void onRedirect(URI uri);

    void onStart();

    void onFinish();

    void onResponse(HttpResponse response);

    void onStatus(int code);

    void onRetry();

    void onHeaders(Header[] headers);

    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
