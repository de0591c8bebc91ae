/*
 * Wraps one DatagramChannel as a connection that reads and writes whole datagrams through a
 * selector-driven thread interface stored by register(). Reads run in readRunnable, which hands
 * each datagram to the processor and then asks for read interest again. sendBuffer() queues
 * writes, and writeRunnable drains them one packet per run, asking for write interest again while
 * packets remain. The _sendQueue monitor coordinates the queue and the in-flight packet between
 * sendBuffer() callers and the write task. Read errors, timeouts, close() and write I/O errors end
 * in closeConnection(), which fails queued packets and notifies and disposes the processor.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.ticleaner.TiCleanerObject;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.tiutil.TiLinkedNode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.LinkedList;

/**
 * Udp Connection
 *
 */
class TiUdpConnection extends TiConnection {
    private static final TiTracer tracer = TiTracer.create(TiUdpConnection.class);

    /**
     * Channel for all I/O; read() and write() on a DatagramChannel need it to be connected.
     */
    private DatagramChannel _dhannel;
    private LinkedList<TiDataPacket> _sendQueue = new LinkedList<TiDataPacket>();
    /**
     * Packet the write task is working on; a non-null value tells sendBuffer() that a write is
     * already in progress.
     */
    private TiDataPacket _sendingPacket;

    private ByteBuffer _readBuffer;
    private TiThreadReadWriteInterface _udpReadWrite;

    static TiConnection create(DatagramChannel channel, int bufferSize) {
        return new TiUdpConnection(channel, bufferSize);
    }

    TiUdpConnection(DatagramChannel channel, int bufferSize) {
        super();
        this._dhannel = channel;
        initRunnable();
        // On a fresh instance _readBuffer is still null here, so a buffer of bufferSize bytes is
        // allocated; the clear branch covers an existing buffer of the same size.
        if (_readBuffer == null || _readBuffer.array().length != bufferSize) {
            _readBuffer = ByteBuffer.allocate(bufferSize);
        } else {
            ((Buffer) _readBuffer).clear();
        }
        _localAddress = (InetSocketAddress) _dhannel.socket().getLocalSocketAddress();
        // getRemoteSocketAddress() gives null for an unconnected socket, so the remote address is
        // known only if the channel was connected before construction.
        _remoteAddress = (InetSocketAddress) _dhannel.socket().getRemoteSocketAddress();
        _sendingPacket = null;
        _agent = null;
    }

    @Override
    protected SelectionKey register(TiThreadReadWriteInterface threadListen, Selector selectorListen, int ops) {
        // Kept so the read and write tasks can ask for interest again after each run.
        _udpReadWrite = threadListen;
        try {
            // Attaches this connection to the key so whoever owns the selector can reach it from
            // the key.
            _selectionKey = _dhannel.register(selectorListen, ops, this);
        } catch (ClosedChannelException e) {
            // On a closed channel the earlier key, possibly null, is returned.
            e.printStackTrace();
        }
        return _selectionKey;
    }

    @Override
    public boolean isConnected() {
        return _dhannel != null && _dhannel.socket() != null && _dhannel.socket().isConnected();
    }

    @Override
    protected void readRemoteClosed(int size) {
        if (TiUdpConnection.tracer.InfoAvailable())
            TiUdpConnection.tracer.Info("Remote Closed[Read]: " + size + ", Conn: " + this.toString());
        // Every read failure comes here; size shows in the log as -2 for an I/O error and -3 for a
        // processing error. closeConnection(true) fires onDisconnected.
        suicide();
        closeConnection(true);
    }

    @Override
    protected boolean receive(ByteBuffer buffer) {
        // Accepts no datagram from outside: it returns false and leaves the buffer untouched,
        // because reads come through readRunnable.
        return false;
    }

    @Override
    public boolean sendBuffer(ByteBuffer buffer, Runnable success, Runnable fail, String log) {
        // When unconnected, nothing is queued, no callback runs and false is returned.
        if (isConnected()) {
            TiDataPacket packet = TiDataPacket.create(buffer, success, fail, log);
            synchronized (_sendQueue) {
                // Write interest is requested only when nothing is in flight or waiting, because
                // the running write task asks again after each packet. For example, of three quick
                // calls, the first requests a write key and the next two only queue.
                if (_sendingPacket != null || !_sendQueue.isEmpty()) {
                    _sendQueue.add(packet);
                } else {
                    _sendQueue.add(packet);
                    _udpReadWrite.addWriteKey(_selectionKey);
                }
            }
            return true;
        }
        return false;
    }

    private void initRunnable() {
        this.readRunnable = new Runnable() {
            @Override
            public void run() {
                ((Buffer) _readBuffer).clear();
                try {
                    // Each read takes one datagram; bytes beyond the buffer's capacity are
                    // discarded.
                    int size = _dhannel.read(_readBuffer);
                    if (TiUdpConnection.tracer.DebugAvailable())
                        TiUdpConnection.tracer.Debug("Read: " + size + ", Conn: " + TiUdpConnection.this);
                    ((Buffer) _readBuffer).flip();
                    // After the flip the processor sees the datagram from position 0 to size.
                    if (size > 0) {
                        _processer.read(TiUdpConnection.this, _readBuffer);
                        keepAlive();
                        // Read interest is asked for again only after the processor has returned.
                        _udpReadWrite.addReadKey(_selectionKey);
                    } else if (size == 0 || size == -1) {
                        // A datagram channel has no end of stream: no datagram reads as 0 and an
                        // empty one as -1, so both leave the connection open.
                        _udpReadWrite.addReadKey(_selectionKey);
                    } else {
                        readRemoteClosed(size);
                    }
                } catch (IOException e) {
                    if (TiUdpConnection.tracer.WarnAvailable())
                        TiUdpConnection.tracer.Warn("Read IOEx, Conn: " + TiUdpConnection.this.toString() + ", " + e.getLocalizedMessage());
                    readRemoteClosed(-2);
                } catch (Exception e) {
                    if (TiUdpConnection.tracer.WarnAvailable())
                        TiUdpConnection.tracer.Warn("Read ProcessEx, Conn: " + TiUdpConnection.this.toString(), e);
                    readRemoteClosed(-3);
                }
            }
        };

        this.writeRunnable = new Runnable() {
            @Override
            public void run() {
                TiDataPacket packet;
                synchronized (_sendQueue) {
                    // A new packet is taken only when none is in flight, so an unfinished packet
                    // keeps its place.
                    if (_sendingPacket == null && !_sendQueue.isEmpty()) {
                        _sendingPacket = _sendQueue.poll();
                    }
                }
                if (_sendingPacket == null) {
                    return;
                }
                packet = _sendingPacket;
                int size = 0;
                try {
                    // On a connected channel this sends the buffer as one datagram; a non-blocking
                    // channel with no room returns 0 and leaves the buffer as it was.
                    size = _dhannel.write(packet.Buffer);
                } catch (IOException e) {
                    if (TiUdpConnection.tracer.InfoAvailable()) {
                        TiUdpConnection.tracer.Info("Write: IOEx. Conn: " + TiUdpConnection.this + ", " + e.getLocalizedMessage());
                        if (packet.Log != null) {
                            TiUdpConnection.tracer.Info("[IOEx]Write: " + size + ", Conn: " + TiUdpConnection.this + ", \r\n" + packet.Log);
                        } else if (TiUdpConnection.tracer.InfoAvailable()) {
                            TiUdpConnection.tracer.Info("[IOEx]Write: " + size + ", Conn: " + TiUdpConnection.this);
                        }
                    }
                    if (packet.SendFailed != null) {
                        packet.SendFailed.run();
                    }
                    packet.clear();
                    _sendingPacket = null;
                    // close
                    try {
                        // An I/O error closes the channel and then the connection, firing
                        // onDisconnected.
                        _dhannel.close();
                    } catch (IOException ec) {
                        if (TiUdpConnection.tracer.ErrorAvailable())
                            TiUdpConnection.tracer.Info("Write, Close: IOException. Conn: " + TiUdpConnection.this + ", " + ec.getLocalizedMessage());
                    }
                    suicide();
                    closeConnection(true);
                    return;
                } catch (Exception e) {
                    if (TiUdpConnection.tracer.InfoAvailable()) {
                        TiUdpConnection.tracer.Info("Write: Ex. Conn: " + TiUdpConnection.this, e);
                        if (packet.Log != null) {
                            TiUdpConnection.tracer.Info("[Ex]Write: " + size + ", Conn: " + TiUdpConnection.this + ", \r\n" + packet.Log, e);
                        } else if (TiUdpConnection.tracer.InfoAvailable()) {
                            TiUdpConnection.tracer.Info("[Ex]Write: " + size + ", Conn: " + TiUdpConnection.this);
                        }
                    }
                    if (packet.SendFailed != null) {
                        packet.SendFailed.run();
                    }
                    packet.clear();
                    _sendingPacket = null;
                    // close
                    try {
                        // Other errors close the channel and return without calling
                        // closeConnection().
                        _dhannel.close();
                    } catch (IOException ec) {
                        if (TiUdpConnection.tracer.ErrorAvailable())
                            TiUdpConnection.tracer.Info("Write Exception, Close: IOException. Conn: " + TiUdpConnection.this + ", " + ec.getLocalizedMessage());
                    }
                    return;
                }
                // complete
                if (size > 0) {
                    keepAlive();
                }
                // A packet counts as sent once no bytes remain; an unfinished packet is not
                // cleared and is tried again on a later run.
                if (packet.isFinished()) {
                    if (packet.Log != null) {
                        TiUdpConnection.tracer.Info("Write Success: " + size + ", Conn: " + TiUdpConnection.this + ", \r\n" + packet.Log);
                    } else if (TiUdpConnection.tracer.InfoAvailable()) {
                        TiUdpConnection.tracer.Info("Write Success: " + size + ", Conn: " + TiUdpConnection.this);
                    }
                    if (packet.SendSuccess != null) {
                        packet.SendSuccess.run();
                    }
                    packet.clear();
                }

                synchronized (_sendQueue) {
                    // Example: with A in flight and B queued, A finishes and is cleared, so B is
                    // polled and write interest requested. With the queue empty, poll gives null
                    // and no interest is asked for.
                    if (_sendingPacket.isEmpty()) {
                        _sendingPacket = _sendQueue.poll();
                    }
                    if (_sendingPacket != null) {
                        _udpReadWrite.addWriteKey(_selectionKey);
                    }
                }
            }
        };
    }

    @Override
    protected void onCleanUp(TiLinkedNode<TiCleanerObject> node) {
        if (TiUdpConnection.tracer.InfoAvailable())
            TiUdpConnection.tracer.Info("Connection Close[TimeOut], Conn: " + this.toString());
        // A timeout closes with onDisconnected fired, unlike close().
        closeConnection(true);
    }

    @Override
    public void close() {
        suicide();
        // Passing false disposes the processor without an onDisconnected call.
        closeConnection(false);
    }

    @Override
    protected void closeConnection(boolean onEvent) {
        iSocketProcesser p;
        // The processor is taken and nulled under this object's lock, so a close call that finds
        // it already null does nothing.
        synchronized (this) {
            p = _processer;
            _processer = null;
        }

        // close processer
        if (p != null) {
            // close socket
            if (_dhannel != null) {
                if (isConnected()) {
                    try {
                        _dhannel.close();
                        if (TiUdpConnection.tracer.DebugAvailable())
                            TiUdpConnection.tracer.Debug("closeChannel(boolean doEvent), " + onEvent + ", Close socket.");
                    } catch (IOException e) {
                        if (TiUdpConnection.tracer.WarnAvailable())
                            TiUdpConnection.tracer.Warn("closeChannel(boolean doEvent), " + onEvent + ", Close socket.", e);
                    }
                }
            }

            // cancel the queued packet
            LinkedList<TiDataPacket> queued;
            synchronized (_sendQueue) {
                // A copy is iterated so the failure callbacks run without holding the queue lock.
                queued = new LinkedList<TiDataPacket>(_sendQueue);
            }
            if (TiUdpConnection.tracer.InfoAvailable())
                TiUdpConnection.tracer.Info("[CONN CLOSED], SendQueue Size: " + queued.size());
            for (TiDataPacket packet : queued) {
                if (packet.Log != null && TiUdpConnection.tracer.InfoAvailable())
                    TiUdpConnection.tracer.Info("[CONN CLOSED]" + packet.Log);
                if (packet.SendFailed != null)
                    packet.SendFailed.run();
            }

            // send the event
            if (onEvent) {
                p.onDisconnected(this);
            }
            p.setEvent(null);
            p.dispose(this);
            // Wakes the selector this key belongs to so that a thread blocked in select() returns.
            if (_selectionKey != null && _selectionKey.selector() != null) {
                _selectionKey.selector().wakeup();
            }
        }
    }

    private String toString;

    @Override
    public String toString() {// @udp:L/127.0.0.1:8000 - R/127.0.0.1:8001
        // Cached on first use; the addresses it reads are set in the constructor.
        if (toString == null) {
            toString = "@udp:L/" + this.getLocalAddress().getAddress().getHostAddress() + ":" + this.getLocalAddress().getPort() + " - R/"
                    + this.getRemoteAddress().getAddress().getHostAddress() + ":" + this.getRemoteAddress().getPort();
        }
        return toString;
    }

}
