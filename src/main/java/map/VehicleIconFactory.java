/*
 * Draws the marker bitmap in one pass onto a square canvas sized from screen density. The
 * four-argument create reuses the first one and rotates its result by a heading.
 */
package map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/** The map marker of a person: their (round) photo on a white disc, or, with no photo, a disc with the initial of their name. */
public final class VehicleIconFactory {
    public static Bitmap create(Context context, Bitmap photo, String name) {
        // Integer arithmetic: 480 dpi gives 105 px, 320 dpi gives 70 px and 160 dpi gives 35 px.
        int size = context.getResources().getDisplayMetrics().densityDpi * 105 / 480;
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A photo sits on a white disc. With no photo the disc takes the fixed fill colour, and
        // the initial is drawn on it in white.
        paint.setColor(photo != null ? Color.WHITE : Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // A 105 px icon gets a 6 px border and a 93 px square photo.
        int border = size / 16;
        if (photo != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(photo, size - 2 * border, size - 2 * border, true), border, border, null);
        } else if (name != null && !name.isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the glyph vertically.
            canvas.drawText(name.substring(0, 1).toUpperCase(), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return icon;
    }

    /** The same icon turned clockwise by the heading, in degrees. */
    public static Bitmap create(Context context, Bitmap photo, String name, long bearing) {
        Bitmap icon = create(context, photo, name);
        Matrix matrix = new Matrix();
        matrix.postRotate(bearing);
        // For angles that aren't multiples of 90 the returned bitmap is larger than the original
        // so the turned square fits, about 1.41 times at 45 degrees.
        return Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);
    }
}
