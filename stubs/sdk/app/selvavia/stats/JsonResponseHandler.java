// Stand-in for the JSON response handler of the first Flic button library (no registry serves it).
// Its callers use two shapes: loopj's JsonHttpResponseHandler (status and JSON object) and the
// library's own wrapper (URL, then success, HTTP error, connection error or other failure). The
// first shape's methods lead to the second's. A body that is not a JSON object is a failure.
package app.selvavia.stats;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseHandler extends FileHolder {
    private static final LogFactory.Logger LOG = LogFactory.Logger.getLogger(JsonResponseHandler.class);
    private final String url;

    JsonResponseHandler() {
        this(null);
    }

    JsonResponseHandler(String url) {
        this.url = url;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] body) {
        try {
            onSuccess(statusCode, new JSONObject(new String(body, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            onFailure(statusCode, e, null);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        JSONObject json = null;
        try {
            if (body != null) json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException ignored) {
        }
        onFailure(statusCode, error, json);
    }

    public void onSuccess(int statusCode, JSONObject json) {
        onSuccess(json);
    }

    public void onFailure(int statusCode, Throwable error, JSONObject json) {
        LOG.error(String.valueOf(url), error);
        if (statusCode == 0) onConnectionError();
        else if (statusCode >= 300) onHttpError(statusCode);
        else onFailure();
    }

    protected void onSuccess(JSONObject result) {
    }

    protected void onFailure() {
    }

    protected void onConnectionError() {
    }

    protected void onHttpError(int statusCode) {
    }
}
