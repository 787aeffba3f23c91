package media.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.smartpanics.android.safealert.R;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

/**
 * Keeps the playback position across release and re-attach, so the view can be rebuilt without
 * restarting the video.
 */
public class VideoStreamPlayer implements MediaSourceEventListener {
    private SimpleExoPlayer player;
    private long position;
    private Uri uri;
    private final DataSource.Factory dataSourceFactory;

    /**
     * Constructor
     *
     * @param context  Context
     * @param videoUri URI del Video
     */
    public VideoStreamPlayer(Context context, Uri videoUri) {
        this.uri = videoUri;
        dataSourceFactory =
                new DefaultDataSourceFactory(
                        context,
                        Util.getUserAgent(
                                context,
                                context.getString(R.string.app_name)
                        )
                );
    }

    /**
     * Get a MediaSource object to pass to the ExoPlayer instance
     *
     * @param uri URI to the video
     * @return a MediaSource for the passed in URI
     */
    private MediaSource buildMediaSource(Uri uri) {

        // The detected type picks the factory; all four share the same data source factory built
        // in the constructor.
        int type = Util.inferContentType(uri);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        // DASH, SmoothStreaming, HLS, progresivo (the library's numbering: C.TYPE_OTHER is 4 since RTSP took 3)
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            // Any other type (RTSP) throws here, and attachToView does not catch it, so an
            // unrecognised URI fails when attaching.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Crea el player, lo asocia a la vista y lo prepara sin iniciar la reproduccion
     */
    public void attachToView(Context context, PlayerView playerView) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);

        MediaSource mediaSource = buildMediaSource(uri);
        // The saved position is applied before the source is set, which keeps it (no position
        // reset); it starts at 0, so the first attach plays from the beginning.
        player.seekTo(position);
        player.setMediaSource(mediaSource, false);

        // Prepares and then sets play-when-ready to false, so the video is buffered but waits for
        // the user to start it.
        player.prepare();
        player.setPlayWhenReady(false);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Unlike releasePlayer, this stores the current position first so the next attachToView
     * resumes there.
     */
    public void savePositionAndRelease() {
        if (player != null){
            position = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }
}
