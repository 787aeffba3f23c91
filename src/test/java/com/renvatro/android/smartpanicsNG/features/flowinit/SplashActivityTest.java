package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsTheLauncher() {
        Activity screen = StartApp.launch();
        assertTrue(StartApp.describe(screen), StartApp.describe(screen).contains("SafeAlert"));
    }
}
