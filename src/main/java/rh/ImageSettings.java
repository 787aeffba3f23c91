/*
 * Holds one shared image-size limit; the class cannot be instantiated.
 */
package rh;

public final class ImageSettings {
    /** The longest side, in pixels, of a picture the app sends. */
    public static final int MAX_SIZE = 1024;

    private ImageSettings() {
    }
}
