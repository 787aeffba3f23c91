// Stand-in for the response handler base of the first Flic button library's HTTP client: loopj
// android-async-http's AsyncHttpResponseHandler under the name its callers use.
package app.selvavia.stats;

import com.loopj.android.http.AsyncHttpResponseHandler;

abstract class FileHolder extends AsyncHttpResponseHandler {
}
