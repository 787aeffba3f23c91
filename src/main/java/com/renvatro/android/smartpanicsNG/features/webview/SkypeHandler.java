/*
 * Opens a "skype:" URI with a VIEW intent so an installed app can take it; false means no activity
 * started.
 */
package com.renvatro.android.smartpanicsNG.features.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.text.StringsKt;

public final class SkypeHandler implements UrlHandler {
    private String url = "";

    @Override
    public boolean launch(Context context) {
        boolean launched;
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse("skype:" + this.url));
            context.startActivity(browserIntent);
            launched = true;
        } catch (Exception e) {
            launched = false;
        }

        return launched;
    }

    @Override
    public UrlHandler withUrl(String url) {
        this.url = StringsKt.removePrefix(url, "skype://");
        return this;
    }
}
