package com.renvatro.android.smartpanicsNG.features.webview;

import android.content.Context;

/** Opens a kind of link outside the web view (dialer, mail, WhatsApp ...); launch is false when it did not. */
public interface UrlHandler {
    boolean launch(Context context);

    UrlHandler withUrl(String url);
}
