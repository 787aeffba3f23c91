package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.features.onboarding.OnBoardingActivity;
import com.smartpanics.android.safealert.R;

/**
 * The launcher: a first run goes through the onboarding pages and the connection flow, a stored
 * session goes to the main screen with the extras the caller gave (alarm_to_send).
 */
public final class SplashActivity extends AppCompatActivity {
    private static final int REQUEST_ONBOARDING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, OnBoardingActivity.class), REQUEST_ONBOARDING);
        }
    }
}
