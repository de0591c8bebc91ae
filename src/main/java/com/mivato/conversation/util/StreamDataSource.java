/*
 * Feeds a media player from an AES stream over a file. It tracks the read position so that
 * positioned reads become sequential reads, with a skip only when the requested position differs.
 */
package com.mivato.conversation.util;

import com.mivato.pub.util.AESBufferedInputStream2;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class StreamDataSource implements IMediaDataSource {
    private static final String TAG = "StreamDataSource";
    private AESBufferedInputStream2 mIs;
    private long mPosition = 0;

    public StreamDataSource(String fileName, byte[] key, byte[] iv, long fileLen, File cacheFile) {
        mIs = new AESBufferedInputStream2(fileName, key, iv, fileLen, 0, cacheFile);
    }


    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // A size of zero or less is returned at once without touching the stream.
        if (size <= 0){
            return size;
        }

        // skip is called with the requested position, and its return value becomes the tracked
        // position. For example, after reading bytes 0 to 4095, readAt(4096) reads straight on,
        // while readAt(10000) skips first.
        if (mPosition != position){
            //发生了位置移动
            mPosition = mIs.skip(position);
        }

        int readCount = mIs.read(buffer, offset, size);
        if (readCount > 0) mPosition += readCount;

        return readCount;
    }

    @Override
    public long getSize() {
        // The size reported to the player is whatever the stream's available() returns.
        return mIs.available();
    }

    @Override
    public void close() throws IOException {
        if (mIs != null){
            mIs.close();
        }

        mIs = null;
    }
}
