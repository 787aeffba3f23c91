/*
 * Builds a platform BiometricPrompt titled with the app name that also accepts the device PIN,
 * pattern or password. Its outcome goes to Callback on the activity's main executor.
 */
package helpers;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.smartpanics.android.safealert.R;

/**
 * Asks the user to prove it is them with the device lock (biometrics or PIN/pattern/password)
 * before a protected action; the callback hears whether they did.
 */
public final class ConfirmHelper {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private ConfirmHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void show(Activity activity, Callback callback) {
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setDeviceCredentialAllowed(true)
                .build();
        // The CancellationSignal is not kept, so only the user or the system can end the prompt.
        prompt.authenticate(new CancellationSignal(), activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onConfirm();
            }

            // Covers the user dismissing the prompt as well as errors such as lockout. A rejected
            // fingerprint or face alone calls neither Callback method, because the prompt stays
            // open for another try.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onCancel();
            }
        });
    }
}
