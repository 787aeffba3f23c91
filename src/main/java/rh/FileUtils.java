/*
 * A file passes only if it is non-null, a regular file and at least one byte long.
 */
package rh;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** A file that exists and holds something. */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
