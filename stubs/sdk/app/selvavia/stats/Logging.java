// Stand-in for the logger that the first Flic button library's statistics queue names (no registry
// serves it): lines go to the Android log under the tag given.
package app.selvavia.stats;

import android.util.Log;

final class Logging {
    static final class Logger {
        static Logger forClass(Class<?> type) {
            return new Logger();
        }

        void log(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
