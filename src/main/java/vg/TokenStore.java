/*
 * Appends a URL-encoded token as one query parameter, picking the separator from the parsed URL.
 */
package vg;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Adds the caller's session token to a request URL as a query parameter.
 */
public final class TokenStore {

    private TokenStore() {
    }

    /** The url with "name=token" appended; the url unchanged when there is no token. */
    public static String appendToken(String url, String name, String token) throws MalformedURLException {
        if (token == null || token.isEmpty()) {
            return url;
        }
        String separator = new URL(url).getQuery() == null ? "?" : "&";
        return url + separator + name + "=" + Uri.encode(token);
    }
}
