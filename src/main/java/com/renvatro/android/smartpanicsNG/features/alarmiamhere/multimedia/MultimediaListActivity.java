/*
 * Chooses how to show an event's media from its intent. The URL extra is read first as a list and,
 * if that yields null, as a single string wrapped in a one-item list. Audio goes to a fragment
 * that fills the content view; anything else goes to a ViewPager2 built in code with the carousel
 * adapter.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.smartpanics.android.safealert.R;

import java.util.ArrayList;
import java.util.Collections;

import app.audio.AudioPlayerFragment;
import app.carousel.MediaCarouselAdapter;

/**
 * Shows an event's evidence: EXTRA_MULTI_URL is one URL or an ArrayList of them. Audios
 * (EXTRA_MULTI_TYPE is the multi_audio label) play in the audio player; photos and videos page
 * in the media carousel.
 */
public class MultimediaListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("EXTRA_MULTI_URL");
        // e.g. a single string extra "x" gives the list [x]; when neither form is present, the
        // list holds one null.
        if (urls == null) {
            urls = new ArrayList<>(Collections.singletonList(getIntent().getStringExtra("EXTRA_MULTI_URL")));
        }
        if (getString(R.string.multi_audio).equals(getIntent().getStringExtra("EXTRA_MULTI_TYPE"))) {
            // Only on first creation: after recreation the fragment manager restores the player
            // fragment itself, and adding it again would stack a second one.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, AudioPlayerFragment.newInstance(urls))
                        .commit();
            }
        } else {
            // The pager is rebuilt on every creation, since it is not a fragment and nothing
            // restores it.
            ViewPager2 pager = new ViewPager2(this);
            pager.setAdapter(new MediaCarouselAdapter(this, urls));
            setContentView(pager);
        }
    }
}
