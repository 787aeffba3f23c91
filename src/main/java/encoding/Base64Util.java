/*
 * Static wrapper over android.util.Base64 using NO_WRAP, so the result is a single line with no
 * trailing newline; the private constructor keeps it uninstantiable.
 */
package encoding;

import android.util.Base64;

/** Base64 text of bytes (no line breaks). */
public final class Base64Util {
    private Base64Util() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
