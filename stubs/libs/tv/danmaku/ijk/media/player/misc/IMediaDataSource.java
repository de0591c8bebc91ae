/*
 * Stand-in for ijkplayer's IMediaDataSource (tv.danmaku.ijk.media.player.misc), which no registry here
 * serves: a source of media bytes read at a position.
 */
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {

    /** Reads up to size bytes at position into buffer from offset; returns the count read, or -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
