package com.renvatro.android.smartpanicsNG.features.connection;

import android.app.Activity;
import android.view.View;

import com.renvatro.android.smartpanicsNG.features.onboarding.OnBoardingActivity;
import com.smartpanics.android.safealert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The first run: onboarding, connecting to the server, name and phone (or a QR code), terms, home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void onboardingPagesToTheEndAndReturnsOk() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        onboarding.findViewById(R.id.ivForward).performClick();
        onboarding.findViewById(R.id.ivForward).performClick();
        assertEquals(View.GONE, onboarding.findViewById(R.id.ivForward).getVisibility());
        onboarding.findViewById(R.id.ivFinish).performClick();
        ShadowActivity shadow = shadowOf(onboarding);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(-1, shadow.getResultIntent().getIntExtra("result", 0));
    }
}
