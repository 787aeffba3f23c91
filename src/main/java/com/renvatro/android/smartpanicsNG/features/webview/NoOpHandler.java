/*
 * Fallback for URLs the factory does not recognise: it ignores the URL and always reports that
 * nothing was launched.
 */
package com.renvatro.android.smartpanicsNG.features.webview;

import android.content.Context;

public final class NoOpHandler implements UrlHandler {
    @Override
    public boolean launch(Context context) {
        return false;
    }

    @Override
    public UrlHandler withUrl(String url) {
        return this;
    }
}
