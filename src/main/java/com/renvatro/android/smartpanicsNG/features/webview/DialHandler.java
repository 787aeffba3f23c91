/*
 * Opens the phone dialer with the number filled in rather than calling it, and reports false when
 * no activity takes the intent.
 */
package com.renvatro.android.smartpanicsNG.features.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.text.StringsKt;

public final class DialHandler implements UrlHandler {
    private String url = "";

    @Override
    public boolean launch(Context context) {
        boolean launched;
        try {
            context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.url)));
            launched = true;
        } catch (Exception e) {
            launched = false;
        }

        return launched;
    }

    @Override
    public UrlHandler withUrl(String url) {
        this.url = StringsKt.replace(url, "tel://", "", false);
        return this;
    }
}
