/*
 * Parses HTML in legacy mode and treats null as an empty text, so callers need no null check.
 */
package util;

import android.text.Html;

/** Shows a text that may carry HTML markup (the app's titles and labels). */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static CharSequence fromHtml(String text) {
        return Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY);
    }
}
