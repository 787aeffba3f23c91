// Stand-in for the response handler base of the HTTP client inside the first Flic button library
// (a renamed copy of loopj android-async-http's AsyncHttpResponseHandler; no registry serves that
// copy). HttpRequest calls one of the two methods once the exchange is over.
package app.selvavia.stats;

import org.apache.http.Header;

abstract class FileHolder {
    /** Status below 300; body is empty when the response has none. */
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] body);

    /** Status 0 and no headers or body when no response came (the error says why). */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error);
}
