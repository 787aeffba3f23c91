/*
 * Reads three per-build resources each time one is asked for, with no caching. Each build variant
 * can set them differently.
 */
package settings;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

/**
 * The connection screens' build switches: the landing (sign-up) page of landing builds (landing_url,
 * "not_set": none), the QR-signature panel and the check of scanned landing QR codes.
 */
public final class LandingSettings {

    private LandingSettings() {
    }

    /** True when this build names a landing page, which the QR landing screen then opens. */
    public static boolean shouldOpenLanding() {
        // Any value other than the exact "not_set" placeholder counts as a landing page.
        return !"not_set".equals(RenvaTroApplication.getInstance().getString(R.string.landing_url));
    }

    public static boolean isQrSignatureEnabled() {
        // Both QR switches are boolean resources looked up on every call.
        return RenvaTroApplication.getInstance().getResources().getBoolean(R.bool.qr_signature_enabled);
    }

    public static boolean isQrValidationEnabled() {
        return RenvaTroApplication.getInstance().getResources().getBoolean(R.bool.qr_validation_enabled);
    }
}
