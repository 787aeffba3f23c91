package com.renvatro.android.smartpanicsNG.features.common.audioplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.Collections;

import app.audio.AudioPlayerFragment;

/**
 * Plays one recorded file (EXTRA_FILE_URL, its path on the monitoring server; EXTRA_FILE_NAME is its name) in the
 * audio player screen, fetched from the server's address and port.
 */
public class AudioPlayerActivity extends AppCompatActivity {
    public static final String EXTRA_FILE_URL = "EXTRA_FILE_URL";
    public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_FILE_NAME));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AudioPlayerFragment.newInstance(
                            new ArrayList<>(Collections.singletonList(RenvaTroApplication.getServerConfig().getHost() + ":"
                                    + RenvaTroApplication.getServerConfig().getPort() + getIntent().getStringExtra(EXTRA_FILE_URL)))))
                    .commit();
        }
    }
}
