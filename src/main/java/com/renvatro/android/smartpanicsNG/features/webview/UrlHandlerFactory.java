/*
 * Maps a link clicked in the web view to the handler that opens it outside the page, using ordered
 * substring checks and falling back to NoOpHandler.
 */
package com.renvatro.android.smartpanicsNG.features.webview;

import kotlin.text.StringsKt;

public final class UrlHandlerFactory {
    public static final Companion companion = new Companion();

    public static final class Companion {
        // Picks the handler by the first pattern the URL contains
        public final UrlHandler create(String url) {
            return StringsKt.contains(url, "tel://", false) ? new DialHandler()
                    : StringsKt.contains(url, "wa.me", false) ? new WhatsAppHandler()
                    : StringsKt.contains(url, "api.whatsapp.com", false) ? new WhatsAppHandler()
                    : StringsKt.contains(url, "share://", false) ? new ShareHandler()
                    : StringsKt.contains(url, "skype", false) ? new SkypeHandler()
                    : StringsKt.contains(url, "maps", false) ? new ViewUrlHandler()
                    : StringsKt.contains(url, "intent://m.youtube", false) ? new YouTubeHandler()
                    : StringsKt.contains(url, "mailto:", false) ? new EmailHandler()
                    : StringsKt.contains(url, "tel:", false) ? new CallHandler()
                    : new NoOpHandler();
        }

        private Companion() {
        }
    }
}
