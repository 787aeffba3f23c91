package settings;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

/** The landing (sign-up) page of landing builds: set by the build's landing_url ("not_set": none). */
public final class LandingSettings {

    private LandingSettings() {
    }

    /** True when this build names a landing page, which the QR landing screen then opens. */
    public static boolean shouldOpenLanding() {
        return !"not_set".equals(RenvaTroApplication.getInstance().getString(R.string.landing_url));
    }
}
