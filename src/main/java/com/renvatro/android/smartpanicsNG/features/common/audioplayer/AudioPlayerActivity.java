/*
 * Opens the audio player fragment for a single recording, turning a server-relative path into a
 * full URL first.
 */
package com.renvatro.android.smartpanicsNG.features.common.audioplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.Collections;

import app.audio.AudioPlayerFragment;

/**
 * Plays one recorded file (EXTRA_FILE_URL: its whole URL, or its path on the monitoring server, fetched from the server's
 * address and port; EXTRA_FILE_NAME is its name) in the audio player screen.
 */
public class AudioPlayerActivity extends AppCompatActivity {
    public static final String EXTRA_FILE_URL = "EXTRA_FILE_URL";
    public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_FILE_NAME));
        String url = getIntent().getStringExtra(EXTRA_FILE_URL);
        // On recreation the fragment manager restores the player itself, so the player is added
        // only on first creation.
        if (savedInstanceState == null) {
            // A URL containing :// is used unchanged. Anything else goes after host, a colon and
            // port, so host h, port 9 and path /r.wav give h:9/r.wav. The fragment gets a list of
            // exactly one URL.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AudioPlayerFragment.newInstance(
                            new ArrayList<>(Collections.singletonList(url.contains("://") ? url : RenvaTroApplication.getServerConfig().getHost()
                                    + ":" + RenvaTroApplication.getServerConfig().getPort() + url))))
                    .commit();
        }
    }
}
