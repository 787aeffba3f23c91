// Stand-in for the JSON response handler of the first Flic button library: loopj android-async-http's
// JsonHttpResponseHandler under the two shapes its callers use: status and JSON object (loopj's own
// shape before headers were passed), and the library's wrapper (URL, then success, HTTP error,
// connection error or other failure). The first shape leads to the second. A body that is not a JSON
// object is a failure.
package app.selvavia.stats;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseHandler extends JsonHttpResponseHandler {
    private static final LogFactory.Logger LOG = LogFactory.Logger.getLogger(JsonResponseHandler.class);
    private final String url;

    JsonResponseHandler() {
        this(null);
    }

    JsonResponseHandler(String url) {
        this.url = url;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject json) {
        onSuccess(statusCode, json);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONArray json) {
        onFailure(statusCode, new JSONException("not a JSON object"), (JSONObject) null);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String text) {
        onFailure(statusCode, new JSONException("not a JSON object"), (JSONObject) null);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject json) {
        onFailure(statusCode, error, json);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray json) {
        onFailure(statusCode, error, (JSONObject) null);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String text, Throwable error) {
        onFailure(statusCode, error, (JSONObject) null);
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
