/*
 * Plays a list of audio URIs one at a time, with play/pause, previous and next controls, a seek
 * bar and a position counter. onCreate reads the list from the arguments. onViewCreated binds the
 * views, wires the clicks and loads the current index through playAudio, which releases any
 * earlier MediaPlayer before creating the next one. While a track plays, startProgressUpdates and
 * progressUpdater repost each other on the shared Handler every second to move the seek bar and
 * the time label. Pausing, switching tracks and destroying the view remove that callback.
 */
package app.audio;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;

import java.util.ArrayList;

public class AudioPlayerFragment extends Fragment {

    private MediaPlayer mediaPlayer;
    private ImageView playPauseButton, previousButton, nextButton;
    private TextView durationText, amountText;
    private ProgressBar loadingBar;
    /**
     * onCreate replaces this empty default with the "audios" argument when arguments exist.
     */
    private ArrayList<String> audioList = new ArrayList<>();
    /**
     * Index into audioList of the loaded track; the previous and next handlers change it before
     * they call playAudio.
     */
    private int currentIndex = 0;
    private SeekBar durationSeekBar;
    private Handler handler = new Handler();

    /**
     * Each run first schedules the next run through startProgressUpdates, which reposts only while
     * playing. It then writes the current position as m:ss, so the label shows elapsed time during
     * playback and the total length after onPrepared.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            startProgressUpdates();
            String progress = formatTime(mediaPlayer.getCurrentPosition());
            durationText.setText(progress);
        }
    };

    private void bindViews(View view) {
        playPauseButton    = view.findViewById(R.id.ivPlayPause);
        previousButton     = view.findViewById(R.id.ivPrevious);
        nextButton         = view.findViewById(R.id.ivNext);
        loadingBar         = view.findViewById(R.id.pbLoadAudio);
        durationText       = view.findViewById(R.id.tvDuration);
        durationSeekBar    = view.findViewById(R.id.sbDuration);
        amountText = view.findViewById(R.id.tvAmount);

        // The counter is one-based: index 0 of three tracks shows 1/3.
        amountText.setText((currentIndex + 1) + "/" + audioList.size());
        // Playback starts on the first track, so previous begins disabled and grey; with a single
        // track, next is greyed as well.
        previousButton.setEnabled(false);
        previousButton.setImageDrawable(createTintedIcon(R.drawable.icon_previous, Color.GRAY));

        if (audioList.size() == 1) {
            nextButton.setEnabled(false);
            nextButton.setImageDrawable(createTintedIcon(R.drawable.icon_next, Color.GRAY));
        }
    }

    private void playAudio(int index) {
        // Only a player that is playing is reset; any old player is then released before it is
        // replaced.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPauseButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            // Sets the same drawable that pausePlayback and onCompletion use whenever playback
            // stops.
            playPauseButton.setImageResource(2131231321);
            mediaPlayer.reset();
        }
        if (mediaPlayer != null) {
            // The progress loop is removed before release so that a pending run does not query the
            // released player.
            handler.removeCallbacks(progressUpdater);
            mediaPlayer.release();
        }

        String path = audioList.get(index);
        Uri uri = Uri.parse(path);
        // MediaPlayer.create returns null when the URI cannot be opened. The seek bar listener is
        // then cleared so dragging does not reach the old, released player.
        mediaPlayer = MediaPlayer.create(requireContext(), uri);
        if (mediaPlayer == null) {
            durationSeekBar.setOnSeekBarChangeListener(null);
            return;
        }

        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnCompletionListener(this::onCompletion);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The progress loop's own setProgress calls arrive with
                // fromUser false, so they don't send the player back to a position it has just
                // reported. Progress is in milliseconds because onPrepared sets the bar's max to
                // the duration.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    durationSeekBar.setProgress(progress);
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void onPrepared(MediaPlayer player) {
        // Shows the total length, for example 185000 ms as 3:05, and swaps the loading bar back
        // for the play/pause button that playAudio hid.
        String duration = formatTime(mediaPlayer.getDuration());
        durationText.setText(duration);
        durationSeekBar.setMax(mediaPlayer.getDuration());
        durationSeekBar.setProgress(0);
        loadingBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    private void onCompletion(MediaPlayer player) {
        // At the end of a track the progress loop stops by itself because the player is no longer
        // playing; the bar is rewound and the button returns to the stopped drawable.
        playPauseButton.setImageResource(2131231321);
        durationSeekBar.setProgress(0);
    }

    private void onPlayPauseClick(View view){
        togglePlayback();
    }

    private void onPreviousClick(View view){
        // Pre-decrements so that playAudio receives the new index. The button is disabled at index
        // 0, so the UI never takes the index below zero. Example: at index 1 of 3 this plays index
        // 0, shows 1/3 and greys previous.
        playAudio(--currentIndex);
        amountText.setText((currentIndex + 1) + "/" + audioList.size());

        nextButton.setEnabled(true);
        nextButton.setImageDrawable(createTintedIcon(R.drawable.icon_next, Color.BLACK));

        if(currentIndex == 0){
            previousButton.setEnabled(false);
            previousButton.setImageDrawable(createTintedIcon(R.drawable.icon_previous, Color.GRAY));
        }
    }

    private void onNextClick(View view){
        // Mirrors onPreviousClick: at index 1 of 3 this plays index 2, shows 3/3 and, because 2 +
        // 1 equals the size, greys next.
        playAudio(++currentIndex);
        amountText.setText((currentIndex + 1) + "/" + audioList.size());
        previousButton.setEnabled(true);
        previousButton.setImageDrawable(createTintedIcon(R.drawable.icon_previous, Color.BLACK));

        if (currentIndex + 1 == audioList.size()) {
            nextButton.setEnabled(false);
            nextButton.setImageDrawable(createTintedIcon(R.drawable.icon_next, Color.GRAY));
        }
    }

    //region Constructors
    public static AudioPlayerFragment newInstance(ArrayList<String> audiosList){
        // The list travels in the arguments Bundle under "audios" so that onCreate can read it
        // back when the system recreates the fragment.
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("audios",  audiosList);
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    public AudioPlayerFragment() {
        // Required empty public constructor
    }

    //region View
    private void setClickListeners(){
        // Needs bindViews to have run first, as onViewCreated ensures.
        playPauseButton .setOnClickListener(this::onPlayPauseClick);
        previousButton  .setOnClickListener(this::onPreviousClick);
        nextButton      .setOnClickListener(this::onNextClick);
    }

    private void pausePlayback() {
        // Does nothing if mediaPlayer is null.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.removeCallbacks(progressUpdater);
            mediaPlayer.pause();
            playPauseButton.setImageResource(2131231321);
        }
    }

    private void togglePlayback() {
        // Playback starts when a player exists and is idle. In every other case pausePlayback
        // runs, and it does nothing when there is no player or the player is stopped.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            // Shows the playing drawable, then starts the once-a-second progress loop.
            playPauseButton.setImageResource(2131231320);
            startProgressUpdates();
        } else {
            pausePlayback();
        }
    }

    private Drawable createTintedIcon(int iconId, int color) {
        Drawable icon = ContextCompat.getDrawable(requireContext(), iconId);
        if (icon != null) {
            // Wrapping and mutating give this drawable its own state, so the tint does not spread
            // to other users of the same icon resource.
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon.mutate(), color);
        }
        return icon;
    }


    private void startProgressUpdates() {
        // Reposts progressUpdater one second ahead only while playing; once playback is paused or
        // finished, the chain ends by itself.
        if (mediaPlayer.isPlaying()) {
            durationSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(progressUpdater, 1000);
        }
    }
    //endregion

    //region Overrides

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: the views must be bound before listeners are set and before
        // playAudio touches the seek bar and buttons.
        bindViews(view);
        setClickListeners();
        playAudio(currentIndex);
    }

    public String formatTime(int milliseconds) {
        // Integer division drops the remainder: 65999 ms gives 65 s, which is 1 min 5 s, shown as
        // 1:05. Seconds under ten get a leading zero; minutes are neither padded nor capped.
        int totalSeconds = milliseconds / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        String formatted = minutes + ":";
        if (seconds < 10) formatted += "0";
        formatted += seconds;

        return formatted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            audioList = getArguments().getStringArrayList("audios");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_environment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses on every pause; pausePlayback also stops the progress loop.
        pausePlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loop is stopped before release, and the field is nulled so that later pause or
        // toggle calls find no player.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    //endregion
}
