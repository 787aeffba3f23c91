// Stand-in for the binary response handler of the HTTP client inside the first Flic button library
// (loopj android-async-http's BinaryHttpResponseHandler, renamed): the body is handed on as bytes.
package app.selvavia.stats;

abstract class BinaryResponseHandler extends FileHolder {
}
