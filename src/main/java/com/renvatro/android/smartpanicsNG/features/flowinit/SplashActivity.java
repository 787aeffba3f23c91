/*
 * Routing screen that picks the first real screen from stored state and then leaves the back
 * stack. Only the onboarding branch waits for a result before deciding.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.onboarding.OnBoardingActivity;
import com.smartpanics.android.safealert.R;

import dealer.DealerUtils;

/**
 * The launcher: a stored session goes to the main screen with the extras the caller gave (alarm_to_send), or to the
 * terms while they wait to be accepted; a server chosen from the provider directory goes on to name and phone; a
 * first run goes through the onboarding pages to the connection flow.
 */
public final class SplashActivity extends AppCompatActivity {
    private static final int REQUEST_ONBOARDING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // On recreation the route was already taken, and a pending onboarding result still
        // arrives, so routing is not repeated.
        if (savedInstanceState != null) return;
        // A non-empty session token means a login already happened.
        if (!RenvaTroApplication.getSession().getToken().isEmpty()) {
            Intent intent = new Intent(this, DealerUtils.isAgreementPending() ? TermsActivity.class : HomeActivity.class);
            // Copying the launch extras lets Terms or Home act on what the launcher was started
            // with.
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
        } else if (DealerUtils.isProviderConnected()) {
            startActivity(new Intent(this, ConnectionSecondStepActivity.class));
            finish();
        } else {
            // Splash stays alive under onboarding so that onActivityResult can route afterwards.
            startActivityForResult(new Intent(this, OnBoardingActivity.class), REQUEST_ONBOARDING);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed onboarding moves on to the first connection step; any other result,
        // such as backing out, just ends here.
        if (requestCode == REQUEST_ONBOARDING && resultCode == RESULT_OK) {
            startActivity(new Intent(this, ConnectionFirstStepActivity.class));
        }
        // Splash finishes in every case, so back never returns to it.
        finish();
    }
}
