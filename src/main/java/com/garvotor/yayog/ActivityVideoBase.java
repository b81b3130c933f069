package com.garvotor.yayog;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Base of the workout screens and the exercise details. It plays an exercise clip from the video
 * pack's content provider on the SurfaceView R.id.qw_surface of the subclass's layout (inside
 * rlVideo, or pane_video on the details screen). The clip loops without sound, so the workout cues
 * stay audible. Without the surface or the provider nothing is played.
 *
 * onCreate sets no content view: the subclasses request window features after super.onCreate.
 */
public class ActivityVideoBase extends ActivityBase {

    /** True when the video pack's content provider is installed; set in onCreate. */
    protected boolean bHaveVideoInstalled = false;
    /** Set by the landscape layouts: the video takes the full screen width instead of fitting its box. */
    protected boolean bForceFullWidthVideo = false;
    /** The player of the current clip, null when nothing is playing. */
    protected MediaPlayer mMediaPlayer;

    private SurfaceView mVideoSurface;
    private String mVideoUri;
    private int mClipWidth;
    private int mClipHeight;
    private boolean bClipPrepared;
    private boolean bClipPaused;
    private final VideoListener mVideoListener = new VideoListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bHaveVideoInstalled = checkVideoAvailable();
    }

    /**
     * Plays the clip of contentUri (content://<video provider>/videos/<variation>) on the layout's
     * surface. When the surface does not exist yet, the clip starts in surfaceCreated.
     */
    protected void initAndPlayVideoStream(String contentUri) {
        mVideoUri = contentUri;
        bClipPaused = false;
        SurfaceView surface = (SurfaceView) findViewById(R.id.qw_surface);
        if (surface == null) {
            return;
        }
        if (surface != mVideoSurface) {
            if (mVideoSurface != null) {
                mVideoSurface.getHolder().removeCallback(mVideoListener);
            }
            mVideoSurface = surface;
            surface.getHolder().addCallback(mVideoListener);
        }
        if (isSurfaceReady()) {
            openVideo();
        }
    }

    /**
     * Switches the running player to another clip; without a player it sets one up.
     */
    protected void playNewVideo(String contentUri) {
        if (mMediaPlayer == null) {
            initAndPlayVideoStream(contentUri);
            return;
        }
        mVideoUri = contentUri;
        bClipPaused = false;
        mMediaPlayer.reset();
        doCleanUp();
        try {
            startClip();
        } catch (Exception e) {
            Log.d("lslog", "Could not play video " + contentUri + " " + e);
            releaseMediaPlayer();
        }
    }

    /**
     * Pauses the clip. It stays paused until a clip is set again.
     */
    public void pause() {
        bClipPaused = true;
        if (mMediaPlayer != null && bClipPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    protected void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void doCleanUp() {
        mClipWidth = 0;
        mClipHeight = 0;
        bClipPrepared = false;
    }

    private boolean isSurfaceReady() {
        Surface s = mVideoSurface.getHolder().getSurface();
        return s != null && s.isValid();
    }

    private void openVideo() {
        releaseMediaPlayer();
        doCleanUp();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mVideoListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mVideoListener);
        try {
            startClip();
        } catch (Exception e) {
            Log.d("lslog", "Could not play video " + mVideoUri + " " + e);
            releaseMediaPlayer();
        }
    }

    /**
     * The provider gives the clip's place in its file as intOffset / intLength, as in
     * ActivityVideoViewerBase.playVideo.
     */
    private void startClip() throws IOException {
        Uri uri = Uri.parse(mVideoUri);
        long offset;
        long length;
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
            throw new IOException("no video provider");
        }
        try {
            if (!c.moveToFirst()) {
                throw new IOException("no clip");
            }
            offset = c.getLong(c.getColumnIndexOrThrow("intOffset"));
            length = c.getLong(c.getColumnIndexOrThrow("intLength"));
        } finally {
            c.close();
        }
        AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(uri, "rw");
        try {
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), offset, length);
        } finally {
            afd.close();
        }
        mMediaPlayer.setDisplay(mVideoSurface.getHolder());
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setVolume(0f, 0f);
        mMediaPlayer.prepareAsync();
    }

    /**
     * Fits the clip inside the surface's box, keeping its shape; with bForceFullWidthVideo (or a
     * box without a set height) it takes the full width.
     */
    private void sizeVideo() {
        if (mVideoSurface == null || mClipWidth == 0 || mClipHeight == 0) {
            return;
        }
        View box = (View) mVideoSurface.getParent();
        int boxWidth = box.getWidth();
        int boxHeight = box.getHeight();
        if (bForceFullWidthVideo || boxWidth == 0) {
            boxWidth = getResources().getDisplayMetrics().widthPixels;
        }
        int width = boxWidth;
        int height = (int) ((long) boxWidth * mClipHeight / mClipWidth);
        boolean boxHasHeight = box.getLayoutParams() != null
                && box.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT;
        if (!bForceFullWidthVideo && boxHasHeight && boxHeight > 0 && height > boxHeight) {
            height = boxHeight;
            width = (int) ((long) boxHeight * mClipWidth / mClipHeight);
        }
        ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mVideoSurface.setLayoutParams(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is released in onPause; a surface that outlived the pause gets the clip back here.
        if (mVideoUri != null && mMediaPlayer == null && mVideoSurface != null && isSurfaceReady()) {
            openVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        doCleanUp();
        super.onDestroy();
    }

    private class VideoListener implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mVideoUri != null && mMediaPlayer == null) {
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player cannot outlive its surface; surfaceCreated starts the clip again.
            releaseMediaPlayer();
            doCleanUp();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mMediaPlayer) {
                return;
            }
            bClipPrepared = true;
            if (!bClipPaused) {
                mp.start();
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mp != mMediaPlayer || width == 0 || height == 0) {
                return;
            }
            mClipWidth = width;
            mClipHeight = height;
            sizeVideo();
        }
    }
}
