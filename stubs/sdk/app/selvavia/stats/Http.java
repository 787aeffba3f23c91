// Stand-in for the HTTP client factory of the first Flic button library (no registry serves it):
// each call gives a new client, so headers one caller adds go to its own requests only.
package app.selvavia.stats;

final class Http {
    static HttpRequest newRequest() {
        return new HttpRequest();
    }
}
