/*
 * Trampoline activity with no UI of its own. onCreate launches the external scanner once.
 * onActivityResult then turns the scanner's answer into this activity's result and finishes.
 */
package com.renvatro.android.smartpanicsNG.features.connection.qr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.smartpanics.android.safealert.R;

/**
 * Reads a QR code for the connection screens (started for result, request code 1) and hands back
 * RESULT_OK with the text in the String extra "code". The decoding is left to a barcode scanner
 * app through its public SCAN intent (answering "SCAN_RESULT"); a cancelled scan, or no scanner,
 * answers RESULT_CANCELED.
 */
public final class QrScannerActivity extends AppCompatActivity {
    private static final int SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the scan is already in progress and its result still arrives in
        // onActivityResult, so launching again would open a second scanner.
        if (savedInstanceState != null) {
            return;
        }
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(scan, SCAN);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.qr_no_scanner, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String code = data != null ? data.getStringExtra("SCAN_RESULT") : null;
        // Any other request code, a non-OK result, or a missing SCAN_RESULT extra all count as
        // cancelled. data is null when the user backs out of the scanner.
        if (requestCode == SCAN && resultCode == RESULT_OK && code != null) {
            setResult(RESULT_OK, new Intent().putExtra("code", code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
