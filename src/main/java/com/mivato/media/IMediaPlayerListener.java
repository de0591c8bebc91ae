package com.mivato.media;

/**
 * 播放器事件，在主线程回调
 */
public interface IMediaPlayerListener {
    /**
     * play 之后，可以 start 了
     */
    void onPrepared();

    void onComplete();

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height);
}
