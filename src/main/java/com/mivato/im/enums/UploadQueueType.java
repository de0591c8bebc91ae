/*
 * Names the separate upload queues by kind of content, with no codes attached.
 */
package com.mivato.im.enums;

/**
 * 上传单独的队列
 */
public enum UploadQueueType {
    VOICE, IMG_OR_VIDEO, HEAD_IMG, MINI_PROGRAM
}
