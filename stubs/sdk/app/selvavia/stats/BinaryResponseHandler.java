// Stand-in for the binary response handler of the first Flic button library's HTTP client: loopj
// android-async-http's BinaryHttpResponseHandler under the name its callers use.
package app.selvavia.stats;

import com.loopj.android.http.BinaryHttpResponseHandler;

abstract class BinaryResponseHandler extends BinaryHttpResponseHandler {
}
