/*
 * Turns a mobile YouTube intent link into a standard watch URL and opens it with a VIEW intent,
 * returning false if no activity starts.
 */
package com.renvatro.android.smartpanicsNG.features.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.text.StringsKt;

public final class YouTubeHandler implements UrlHandler {
    private String url = "";

    @Override
    public boolean launch(Context context) {
        // Takes the video id from the "v=" parameter up to the next "&"
        int startIndex = StringsKt.indexOf(this.url, "v=", 0, false);
        String videoId;
        if (startIndex != -1) {
            // Skips the two characters of "v=": for "...?v=abc123&t=5" the id is "abc123", and
            // with no later "&" the rest of the string is used.
            int index = startIndex + 2;
            int endIndex = StringsKt.indexOf(this.url, "&", startIndex, false);
            if (endIndex != -1) {
                videoId = this.url.substring(index, endIndex);
            } else {
                videoId = this.url.substring(index);
            }
        } else {
            videoId = null;
        }

        String url = "https://www.youtube.com/watch?v=" + videoId;
        boolean launched;
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse(url));
            context.startActivity(browserIntent);
            launched = true;
        } catch (Exception e) {
            launched = false;
        }

        return launched;
    }

    @Override
    public UrlHandler withUrl(String url) {
        // Stored raw; the video id is parsed only when launch runs.
        this.url = url;
        return this;
    }
}
