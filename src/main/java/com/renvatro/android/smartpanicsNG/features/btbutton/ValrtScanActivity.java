/*
 * Shows no screen of its own: onCreate refreshes the shared date stamp, starts the service with
 * ACTION_START and finishes at once.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import util.Constants;
import util.DeviceUtils;

/**
 * Entry of the V.ALRT button set-up. The V.ALRT pairing screens are not at hand: it stamps the
 * time the button logs use and starts the V.ALRT service.
 */
public class ValrtScanActivity extends AppCompatActivity {
    /** "yyyyMMddHHmmss..." of the last start; log lines take its date (0-8) and time (8-14) parts. */
    public static String date = DeviceUtils.now();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field is set once at class load; reassigning it here moves the stamp to this
        // start, so a second launch replaces the earlier stamp.
        date = DeviceUtils.now();
        startService(new Intent(this, ValrtService.class).setAction(Constants.ACTION_START));
        finish();
    }
}
