/*
 * Adapts one Android MediaPlayer to IMediaPlayer. The constructor wires MediaPlayer's callbacks to
 * the listener. mPrepared tracks whether the current source is ready, and start, pause, seekTo and
 * position reads do nothing or return 0 until it is set.
 */
package com.mivato.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

/**
 * IMediaPlayer on Android's MediaPlayer.
 */
class AndroidMediaPlayer implements IMediaPlayer {
    private final Context mContext;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private IMediaPlayerListener mListener;
    /**
     * Set only by the prepared callback; cleared by play, an error and release.
     */
    private boolean mPrepared;

    AndroidMediaPlayer(Context context) {
        // The application context is kept, so the player holds no reference to the page that
        // created it. With a null context, play falls back to the URI as a string path.
        mContext = context == null ? null : context.getApplicationContext();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mListener != null) mListener.onPrepared();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (mListener != null) mListener.onComplete();
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mPrepared = false;
            if (mListener != null) mListener.onError(new Exception("media player error " + what + ", " + extra));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mListener != null) mListener.onVideoSizeChanged(width, height);
        });
    }

    @Override
    public void play(Uri uri) {
        mPrepared = false;
        try {
            // reset returns the player to idle so a new source can be set after an earlier play.
            mMediaPlayer.reset();
            if (mContext != null) {
                mMediaPlayer.setDataSource(mContext, uri);
            } else {
                mMediaPlayer.setDataSource(uri.toString());
            }
            // Returns at once; onPrepared follows later. Exceptions from setting the source go to
            // onError instead.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (mListener != null) mListener.onError(e);
        }
    }

    @Override
    public void start() {
        if (mPrepared) mMediaPlayer.start();
    }

    @Override
    public void pause() {
        if (mPrepared && mMediaPlayer.isPlaying()) mMediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long ms) {
        // MediaPlayer takes int milliseconds, so the position is narrowed.
        if (mPrepared) mMediaPlayer.seekTo((int) ms);
    }

    @Override
    public void setDisplay(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setMediaPlayerListener(IMediaPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void release() {
        mPrepared = false;
        // After release the MediaPlayer cannot be used again.
        mMediaPlayer.release();
    }
}
