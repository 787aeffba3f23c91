// Stand-in for the logger and byte helpers of the first Flic button library (no registry serves it).
package app.selvavia.stats;

import android.util.Log;

/**
 * Byte helpers, plus a logger that writes info and error lines to the Android log under the
 * class's simple name.
 */
final class LogFactory {
    static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** Little-endian 32-bit value at offset. */
    static int readInt(byte[] data, int offset) {
        return (data[offset] & 255) | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255) << 24;
    }

    static final class Logger {
        private final String tag;

        private Logger(String tag) {
            this.tag = tag;
        }

        static Logger getLogger(Class<?> type) {
            return new Logger(type.getSimpleName());
        }

        static Logger forClass(Class<?> type) {
            return getLogger(type);
        }

        void info(String message) {
            Log.i(tag, message);
        }

        void error(String message, Throwable error) {
            Log.e(tag, message, error);
        }
    }
}
