/*
 * Holds only the listener contract; the private constructor keeps the class from being
 * instantiated.
 */
package playback;

/**
 * What a playback engine reports.
 */
public final class PlayerEvents {
    private PlayerEvents() {
    }

    public interface Listener {
        /** The player's state changed (ExoPlayer's Player.STATE_* values). */
        void onPlaybackStateChanged(int state);
    }
}
