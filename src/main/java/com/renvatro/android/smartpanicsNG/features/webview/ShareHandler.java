package com.renvatro.android.smartpanicsNG.features.webview;

import android.content.Context;
import android.content.Intent;

import com.smartpanics.android.safealert.R;

import kotlin.text.StringsKt;

public final class ShareHandler implements UrlHandler {
    private String url = "";

    @Override
    public boolean launch(Context context) {
        // The intent is built outside the try, so only the start of the chooser is guarded.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.url);
        shareIntent.setType("text/plain");

        boolean launched;
        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.app_name)));
            launched = true;
        } catch (Exception e) {
            launched = false;
        }

        return launched;
    }

    @Override
    public UrlHandler withUrl(String url) {
        this.url = StringsKt.removePrefix(url, "share://");
        return this;
    }
}
