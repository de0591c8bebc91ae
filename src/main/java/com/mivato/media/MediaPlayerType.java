package com.mivato.media;

/**
 * 播放器内核。IJK 没有单独的实现，由 Android 的 MediaPlayer 播放。
 */
public enum MediaPlayerType {
    ANDROID, IJK
}
