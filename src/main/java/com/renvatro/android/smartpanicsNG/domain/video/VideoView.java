/*
 * Plays one stream on a TextureView with the platform MediaPlayer and keeps a status code for it.
 * The status moves through OPENING, BUFFERING and PLAYING on success, to ERROR on failure, and to
 * STOPPED after stopCam. startCam is the single entry point and is also bound to the retry button.
 * It tears down any earlier player, shows the progress bar, and opens the stream at once if the
 * surface exists or waits for the texture listener. open prepares the player asynchronously; the
 * prepared callback starts playback, while the error callback or any exception goes to fail, which
 * releases the player and shows retry.
 */
package com.renvatro.android.smartpanicsNG.domain.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Plays one camera stream on a TextureView. getStatus() reports the player's last event with the
 * event codes of the video player the grid was made for: 258 opening, 259 buffering, 260 playing,
 * 261 paused, 262 stopped, 266 error.
 */
public class VideoView {
    public static final int OPENING = 258, BUFFERING = 259, PLAYING = 260, PAUSED = 261, STOPPED = 262, ERROR = 266;

    private final TextureView textureView;
    private final ProgressBar progressBar;
    private final AppCompatImageButton retryButton;
    private final VideoItem item;
    private MediaPlayer player;
    /**
     * Starts as STOPPED, so a fresh view reports that nothing is playing before startCam.
     */
    private int status = STOPPED;

    public VideoView(FrameLayout frame, TextureView textureView, ProgressBar progressBar, AppCompatImageButton retryButton,
                     TextView label, Context context, VideoItem item, LinearLayout container, int mode) {
        this.textureView = textureView;
        this.progressBar = progressBar;
        this.retryButton = retryButton;
        this.item = item;
        retryButton.setOnClickListener(v -> startCam());
    }

    public int getStatus() {
        return status;
    }

    /** Opens the stream once the texture is ready; a failure shows the retry button. */
    public void startCam() {
        // Releasing first means a retry or a repeated start never leaves an earlier player
        // attached to this view.
        stopCam();
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        status = OPENING;
        // True once the TextureView's surface exists; otherwise the open waits for
        // onSurfaceTextureAvailable.
        if (textureView.isAvailable()) {
            open(textureView.getSurfaceTexture());
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    // Opens only while the status is still OPENING, so a stopCam between startCam
                    // and the surface becoming ready cancels the open.
                    if (status == OPENING) open(texture);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // The player is released when the surface goes away; returning true lets the
                    // TextureView release the SurfaceTexture itself.
                    stopCam();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
        }
    }

    private void open(SurfaceTexture texture) {
        try {
            player = new MediaPlayer();
            player.setSurface(new Surface(texture));
            // A bad url can throw here; the catch sends that to fail, which shows retry.
            player.setDataSource(item.getUrl());
            player.setOnPreparedListener(mp -> {
                // Runs when prepareAsync finishes, so the status reads PLAYING only once the
                // stream is ready, and the progress bar is hidden before playback starts.
                status = PLAYING;
                progressBar.setVisibility(View.GONE);
                mp.start();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                fail();
                // Returning true marks the error as handled, so the player does not also report a
                // completion.
                return true;
            });
            // BUFFERING covers the time between prepareAsync and the prepared or error callback.
            status = BUFFERING;
            player.prepareAsync();
        } catch (Exception e) {
            fail();
        }
    }

    private void fail() {
        stopCam();
        // stopCam sets STOPPED, so ERROR has to be assigned after it; in the other order the
        // status would read STOPPED after a failure.
        status = ERROR;
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * With no player, this only resets the status and hides the progress bar; the retry button
     * keeps its visibility.
     */
    public void stopCam() {
        if (player != null) {
            player.release();
            player = null;
        }
        status = STOPPED;
        progressBar.setVisibility(View.GONE);
    }
}
