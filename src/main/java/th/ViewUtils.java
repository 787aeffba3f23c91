/*
 * Static one-line wrappers over View visibility, enabled state and ImageView resources, each
 * acting only on the view passed in.
 */
package th;

import android.view.View;
import android.widget.ImageView;

/** Small view helpers: show, hide (gone), make invisible, disable, set an image. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        // GONE removes the view from layout; invisible() below keeps its space.
        view.setVisibility(View.GONE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /** The view and its touches are off (a map that only displays). */
    public static void disable(View view) {
        view.setEnabled(false);
        view.setClickable(false);
    }

    public static void setImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
