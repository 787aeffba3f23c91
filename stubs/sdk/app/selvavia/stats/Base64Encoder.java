// Stand-in for the Base64 helper of the first Flic button library (no registry serves it): loopj
// android-async-http's Base64, on one line.
package app.selvavia.stats;

import com.loopj.android.http.Base64;

final class Base64Encoder {
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
