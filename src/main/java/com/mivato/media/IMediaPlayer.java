package com.mivato.media;

import android.net.Uri;
import android.view.Surface;

/**
 * 音视频播放器
 */
public interface IMediaPlayer {
    /**
     * Sets the source and prepares it; onPrepared follows.
     */
    void play(Uri uri);

    void start();

    void pause();

    boolean isPlaying();

    /**
     * @return 毫秒
     */
    long getCurrentPosition();

    void seekTo(long ms);

    void setDisplay(Surface surface);

    void setMediaPlayerListener(IMediaPlayerListener listener);

    void release();
}
