/*
 * Agreement screen whose accept button records the setup as finished in one of two stores, chosen
 * by the config extra. It then brings Home forward with this screen's extras.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import dealer.DealerUtils;

/**
 * Shows the dealer's agreement (Config AGREEMENT of the last login) after a login that brought one.
 * Accepting ends the setup as the blank-agreement login does and opens Home; declining closes the
 * screen and leaves the setup unfinished. Extra "config" (true from the dealer and name-and-phone
 * logins) marks the setup kept in the CONFIG preferences (TERMS / CONFIG_FINISHED).
 */
public final class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ((TextView) findViewById(R.id.tvTerms)).setText(
                RenvaTroApplication.getLoginResponse().getConfig().getAGREEMENT());
        findViewById(R.id.btnAccept).setOnClickListener(v -> onAccepted());
        // Declining writes nothing, so the agreement still counts as pending in whichever store
        // was in use.
        findViewById(R.id.btnDecline).setOnClickListener(v -> finish());
    }

    private void onAccepted() {
        // The extra picks the store: true writes the CONFIG preferences directly, and otherwise
        // DealerUtils records the same two flags.
        if (getIntent().getBooleanExtra("config", false)) {
            getSharedPreferences("CONFIG", MODE_PRIVATE).edit()
                    .putBoolean("TERMS", false).putBoolean("CONFIG_FINISHED", true).apply();
        } else {
            DealerUtils.setAgreementPending(false);
            DealerUtils.setConfigFinished(true);
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // Copies every extra of this screen, config included, onto the Home intent.
        intent.putExtras(getIntent());
        // If Home is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
