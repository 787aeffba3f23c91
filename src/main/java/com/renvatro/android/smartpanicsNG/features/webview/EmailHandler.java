/*
 * Sends the stored mailto link to an email app through a system chooser titled "Send email"; if
 * the chooser cannot start, the result is false.
 */
package com.renvatro.android.smartpanicsNG.features.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class EmailHandler implements UrlHandler {
    private String url = "";

    @Override
    public boolean launch(Context context) {
        boolean launched;
        try {
            Intent browserIntent = new Intent("android.intent.action.SENDTO");
            browserIntent.setData(Uri.parse(this.url));
            context.startActivity(Intent.createChooser(browserIntent, "Send email"));
            launched = true;
        } catch (Exception e) {
            launched = false;
        }

        return launched;
    }

    @Override
    public UrlHandler withUrl(String url) {
        // Kept whole, scheme included, because launch parses it directly as the intent data.
        this.url = url;
        return this;
    }
}
