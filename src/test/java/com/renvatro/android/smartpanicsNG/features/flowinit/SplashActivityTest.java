package com.renvatro.android.smartpanicsNG.features.flowinit;

import com.renvatro.android.smartpanicsNG.features.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunOpensTheOnboardingPages() {
        assertTrue(StartApp.launch() instanceof OnBoardingActivity);
    }
}
