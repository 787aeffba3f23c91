package media.player;

import a5.d2_2;
import a5.f1_2;

import android.content.Context;
import android.net.Uri;

import c6.c0_2;
import c6.i0_2;
import c6.u_2;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.smartpanics.android.safealert.R;

import v6.f_2;

import y6.k_2;
import y6.s_2;

import z6.o0_2;

/**
 * Keeps the playback position across release and re-attach, so the view can be rebuilt without
 * restarting the video.
 */
public class VideoStreamPlayer implements c0_2 {
    private d2_2 player;
    private long position;
    private Uri uri;
    private final k_2.a_2 dataSourceFactory;

    /**
     * Constructor
     *
     * @param context  Context
     * @param videoUri URI del Video
     */
    public VideoStreamPlayer(Context context, Uri videoUri) {
        this.uri = videoUri;
        dataSourceFactory =
                new s_2(
                        context,
                        o0_2.j0(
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
    private u_2 buildMediaSource(Uri uri) {

        // The detected type picks the factory; all four share the same data source factory built
        // in the constructor.
        int type = o0_2.l0(uri);
        f1_2 mediaItem = f1_2.b(uri);
        // 0: DASH, 1: SmoothStreaming, 2: HLS, 3: progresivo
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .a(mediaItem);
            case 1:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .a(mediaItem);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .a(mediaItem);
            case 3:
                return new i0_2.b_2(dataSourceFactory)
                        .a(mediaItem);
            // Any type outside 0 to 3 throws here, and attachToView does not catch it, so an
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
        f_2 trackSelector = new f_2(context);
        player = new d2_2.b_2(context).x(trackSelector).w();
        playerView.setPlayer(player);

        u_2 mediaSource = buildMediaSource(uri);
        // The saved position is applied before the source is set; it starts at 0, so the first
        // attach plays from the beginning.
        player.Y(position);
        player.M0(mediaSource);

        // Prepares and then sets play-when-ready to false, so the video is buffered but waits for
        // the user to start it.
        player.f();
        player.v(false);
    }

    public void releasePlayer() {
        if (player != null) {
            player.I0();
            player = null;
        }
    }

    /**
     * Unlike releasePlayer, this stores the current position first so the next attachToView
     * resumes there.
     */
    public void savePositionAndRelease() {
        if (player != null){
            position = player.z();
            player.I0();
            player = null;
        }
    }
}
