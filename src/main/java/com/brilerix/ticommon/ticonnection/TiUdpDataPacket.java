/*
 * Holds one outgoing datagram for the listener's send thread: the target connection, the bytes,
 * success and failure callbacks and optional log text. A packet with a null connection is the send
 * thread's stop signal.
 */
package com.brilerix.ticommon.ticonnection;

import java.nio.ByteBuffer;

public class TiUdpDataPacket {
    ByteBuffer Buffer;
    Runnable SendSuccess;
    Runnable SendFailed;
    String Log;
    TiConnection udpConn;

    public static TiUdpDataPacket create(TiConnection conn, ByteBuffer buffer, Runnable success, Runnable fail, String log) {
        return new TiUdpDataPacket(conn, buffer, success, fail, log);
    }

    private TiUdpDataPacket(TiConnection conn, ByteBuffer buffer, Runnable success, Runnable fail, String log) {
        udpConn = conn;
        Buffer = buffer;
        SendSuccess = success;
        SendFailed = fail;
        Log = log;
    }

    public boolean isFinished() {
        return !Buffer.hasRemaining();
    }

    public boolean isEmpty() {
        return Buffer == null;
    }

    /**
     * Drops the buffer so that isEmpty() reports true.
     */
    public void clear() {
        Buffer = null;
    }
}
