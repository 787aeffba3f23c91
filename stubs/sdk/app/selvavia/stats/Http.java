// Stand-in for the HTTP client factory of the first Flic button library (no registry serves it). Its
// callers name it four ways; each call gives a new client, so the headers one caller adds go to its
// own requests only.
package app.selvavia.stats;

final class Http {
    static HttpRequest newRequest() {
        return new HttpRequest();
    }

    static HttpRequest get() {
        return newRequest();
    }

    static HttpRequest apiClient() {
        return newRequest();
    }

    static HttpRequest downloadClient() {
        return newRequest();
    }
}
