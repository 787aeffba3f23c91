/*
 * Places a phone call at once, using the stored URL as the call data, but only when the CALL_PHONE
 * permission check passes; any failure becomes a false result.
 */
package com.renvatro.android.smartpanicsNG.features.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.ContextCompat;

public final class CallHandler implements UrlHandler {
    private String url = "";

    @Override
    public boolean launch(Context context) {
        boolean launched;
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE");
            // Any result other than 0 returns false before an intent is built, and no permission
            // is requested here.
            if (permissionCheck != 0) {
                return false;
            }

            Intent browserIntent = new Intent("android.intent.action.CALL");
            browserIntent.setData(Uri.parse(this.url));
            context.startActivity(browserIntent);
            launched = true;
        } catch (Exception e) {
            launched = false;
        }

        return launched;
    }

    @Override
    public UrlHandler withUrl(String url) {
        this.url = url;
        return this;
    }
}
