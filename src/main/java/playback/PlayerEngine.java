/*
 * Wraps one ExoPlayer per engine. The constructor creates it, forwards each playback-state change
 * to the listener, loads the configured URI, prepares it and lets it start as soon as it is ready.
 * stop() halts playback; after release() the engine must not be used.
 */
package playback;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import config.PlayerConfig;

/**
 * Plays the configured media with ExoPlayer as soon as it is ready and reports its state changes.
 */
public class PlayerEngine {
    private final SimpleExoPlayer player;

    public PlayerEngine(PlayerConfig config, PlayerEvents.Listener listener) {
        player = new SimpleExoPlayer.Builder(config.getContext()).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                listener.onPlaybackStateChanged(state);
            }
        });
        player.setMediaItem(MediaItem.fromUri(config.getUri()));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void setVolume(float level) {
        // ExoPlayer volume runs from 0 (silent) to 1 (full).
        player.setVolume(level);
    }
}
