// Stand-in for the running request of the first Flic button library's HTTP client: loopj
// android-async-http's AsyncHttpRequest, finished when it is done.
package app.selvavia.stats;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

final class RequestOwner extends AsyncHttpRequest {
    RequestOwner(AbstractHttpClient client, HttpContext context, HttpUriRequest request, ResponseHandlerInterface handler) {
        super(client, context, request, handler);
    }

    boolean isFinished() {
        return isDone();
    }
}
