/*
 * Holds a single pixel limit as a compile-time constant.
 */
package util;

/** Largest side, in pixels, of a picture sent with an alert. */
public final class ImageConfig {
    public static final int maxImageSize = 1024;
}
