/*
 * Runs a UDP server on one shared datagram channel with three threads: a selector loop, a receive
 * thread and a send thread. The selector loop only watches readiness and wakes the other two by
 * notifying their monitors (recvRunnable for reads, _sendQueue for writes), while those two
 * threads do the actual channel I/O. Incoming datagrams are routed by the sender's address string
 * to a per-peer connection in _map, which is created on first contact, and their processing goes
 * to a thread pool. Outgoing datagrams arrive through addSendPacket and are sent one at a time in
 * queue order. dispose() signals all three threads to stop.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.tithread.TiThreadPool;
import com.brilerix.ticommon.titrace.TiTracer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

class TiUDPThreadListen extends Thread implements TiThreadReadWriteInterface {
    private static final TiTracer tracer = TiTracer.create(TiUDPThreadListen.class);

    /**
     * Per-peer connections keyed by the sender's InetSocketAddress.toString(); the receive thread
     * adds entries and remove() drops them.
     */
    private HashMap<String, TiConnection> _map;
    private LinkedBlockingQueue<TiUdpDataPacket> _sendQueue = new LinkedBlockingQueue<TiUdpDataPacket>();
    /**
     * Packet the send thread is working on. It stays set across a wait for writability so the same
     * datagram is retried, and it is nulled once the packet succeeds or fails.
     */
    private TiUdpDataPacket _sendingPacket;
    private DatagramChannel _channel;
    private InetSocketAddress _address;
    private TiEventSocketAccept _event;
    private int _bufferSize, _timeOut;
    private volatile boolean _running;
    private TiThreadPool _pool;
    private iSocketProcessManager _processManager;
    private Selector _selector;
    private SelectionKey _selectionKey;
    /**
     * Requests from the worker threads to the selector loop: while a flag is set, each loop pass
     * adds OP_READ or OP_WRITE back to the channel's interest set.
     */
    private boolean _read, _write;

    TiUDPThreadListen(DatagramChannel channel, InetSocketAddress address, int threads, int bufferSize, int timeOut,
            TiEventSocketAccept event) {
        super();
        _channel = channel;
        _address = address;
        _bufferSize = bufferSize;
        _timeOut = timeOut;
        _event = event;
        _running = true;
        // Initial capacity scales with the pool size; for example, 4 threads gives 2048.
        _map = new HashMap<String, TiConnection>(512 * threads);
        _pool = TiThreadPool.create("UDP:" + address.toString(), threads);
        setName("Listen: " + _address.toString());
        setPriority(MAX_PRIORITY);
        try {
            _selector = Selector.open();
            // Registers with no interest ops, which the loop adds later. register throws for a
            // blocking channel; that lands in the catch and leaves _selectionKey null.
            _selectionKey = _channel.register(_selector, 0);
            // Reads are wanted from the start, so the first loop pass adds OP_READ.
            _read = true;
        } catch (Exception e) {
            if (TiUDPThreadListen.tracer.ErrorAvailable())
                TiUDPThreadListen.tracer.Error(e);
        }
    }

    void setEvent(TiEventSocketAccept event) {
        _event = event;
    }

    void setProcessManager(iSocketProcessManager processManager) {
        _processManager = processManager;
    }

    @Override
    public void run() {
        // Registration failed in the constructor, so no worker threads are started and the
        // listener ends at once.
        if (_selectionKey == null) {
            return;
        }

        Thread t = new Thread(recvRunnable);
        t.setName(getName() + " - RecvThread");
        // Daemon threads do not keep the JVM alive on their own; dispose() is what ends their
        // loops.
        t.setDaemon(true);
        t.setPriority(MAX_PRIORITY);
        t.start();

        t = new Thread(sendRunnable);
        t.setName(getName() + " - SendThread");
        t.setDaemon(true);
        t.setPriority(MAX_PRIORITY);
        t.start();

        int keys = 0;
        Set<SelectionKey> selectedKeys = null;
        Iterator<SelectionKey> iter = null;
        SelectionKey key = null;
        while (_running) {
            try {
                if (_write) {
                    _selectionKey.interestOps(_selectionKey.interestOps() | SelectionKey.OP_WRITE);
                }
                if (_read) {
                    _selectionKey.interestOps(_selectionKey.interestOps() | SelectionKey.OP_READ);
                }
                // Blocks until a key is ready or a worker or dispose() calls wakeup(). A wakeup
                // can return 0 keys, which just restarts the loop so the flags are applied again.
                keys = _selector.select();
                if (TiUDPThreadListen.tracer.DebugAvailable())
                    TiUDPThreadListen.tracer.Debug("Listener - SelectedKeys: " + keys + ", RegKeys: " + _selector.keys().size());
                if (keys > 0) {
                    selectedKeys = _selector.selectedKeys();
                    iter = selectedKeys.iterator();
                    while (iter.hasNext()) {
                        key = iter.next();
                        // The selector never removes keys from the selected set itself, so each
                        // key must be removed here or it would be reported again on the next pass.
                        iter.remove();
                        if (key.isReadable()) {
                            // Read interest is dropped before the receive thread is woken, and the
                            // loop head adds it back while _read is set.
                            key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
                            // The receive thread waits on the recvRunnable object, so notifying
                            // under that same monitor wakes it to drain the channel.
                            synchronized (recvRunnable) {
                                recvRunnable.notify();
                            }
                        } else if (key.isWritable()) {
                            key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                            // The send thread waits on _sendQueue after a send that returned 0, so
                            // this notify makes it retry its kept packet.
                            synchronized (_sendQueue) {
                                _sendQueue.notify();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors are logged and the loop carries on; only _running going false ends it.
                if (TiUDPThreadListen.tracer.ErrorAvailable())
                    TiUDPThreadListen.tracer.Error(ex);
            }
        }
        try {
            _selector.close();
            // Frees the port for the next listener.
            _selectionKey.channel().close();
        } catch (IOException e1) {
            if (TiUDPThreadListen.tracer.ErrorAvailable())
                TiUDPThreadListen.tracer.Error(e1);
        }
    }

    void remove(String address) {
        _map.remove(address);
    }

    /**
     * Shutdown order: clear the loop flag, dispose the pool and wake select so the loop sees
     * _running false. Then null recvRunnable and notify, which ends a waiting receive thread and
     * fails its loop test. Finally, queue a packet with no connection, which the send thread
     * treats as its stop signal.
     */
    void dispose() {
        _running = false;
        _pool.dispose();
        _selector.wakeup();
        synchronized (recvRunnable) {
            Runnable r = recvRunnable;
            // Nulled under the monitor that the receive thread holds when it rechecks the field
            // before waiting, so it cannot start a wait after this notify.
            recvRunnable = null;
            r.notify();
        }

        _sendQueue.add(TiUdpDataPacket.create(null, null, null, null, null));
    }

    public void addSendPacket(TiUdpDataPacket packet) {
        // The queue is unbounded, so this never blocks; the send thread picks the packet up with
        // take().
        _sendQueue.add(packet);
    }

    private Runnable recvRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends when dispose() nulls recvRunnable or when receive throws.
            while (recvRunnable != null) {
                // A fresh buffer on each pass, since a filled buffer is handed on to a connection
                // rather than reused here.
                ByteBuffer bufferTmp = ByteBuffer.allocate(_bufferSize);
                try {
                    // The channel is non-blocking because it is registered with a selector, so
                    // receive returns null at once when no datagram is waiting. A datagram larger
                    // than _bufferSize is cut to fit and the rest is discarded.
                    InetSocketAddress remote = (InetSocketAddress) _channel.receive(bufferTmp);
                    if (remote == null) {
                        synchronized (this) {
                            try {
                                if (recvRunnable != null)
                                    this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Peers are told apart by address and port, in
                        // InetSocketAddress.toString() form.
                        String remoteAddress = remote.toString();
                        TiConnection udpConn = _map.get(remoteAddress);
                        if (udpConn == null) {
                            // First datagram from this address: a connection is built on the
                            // shared channel, given a processor, stored, registered with interest
                            // 0, given the idle timeout and handed the datagram. Its
                            // wakeupSelector task is then run on the pool.
                            TiUdpMuiltplexConnection c = TiUdpMuiltplexConnection.create(_channel, remote, _bufferSize);
                            c.setProcesser(_processManager.get(c));
                            _map.put(remoteAddress, c);
                            c.register(TiUDPThreadListen.this, _selector, 0);
                            c.setTimeOut(_timeOut);
                            c.receive(bufferTmp);
                            _pool.addTask(c.wakeupSelector);
                        } else {
                            // For a known peer the datagram goes to its connection, and its read
                            // task is queued on the pool only when that call returns true.
                            if (udpConn.receive(bufferTmp)) {
                                receive(udpConn);
                            }
                        }
                    }
                } catch (IOException e) {
                    if (TiUDPThreadListen.tracer.WarnAvailable())
                        TiUDPThreadListen.tracer.Warn("Channel Receive Exception.", e);
                    // An I/O error on the shared channel ends the receive thread for good.
                    break;
                }
            }
            _read = true;
            _selector.wakeup();
        }
    };
    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            int size;

            TiUdpDataPacket sendPackage;
            // Each pass handles one packet: it sends the packet or, when there is no room, waits
            // for the selector to report writability and retries the same packet.
            while (true) {
                try {
                    if (_sendingPacket == null)
                        _sendingPacket = _sendQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Stops on the connection-less packet queued by dispose(), and also when take()
                // was interrupted and left _sendingPacket null.
                if (!(_sendingPacket != null && _sendingPacket.udpConn != null)) { // stop
                    break;
                }
                size = 0;
                sendPackage = _sendingPacket;
                if (sendPackage.udpConn.isConnected()) {
                    try {
                        // In non-blocking mode, send either writes the whole datagram and returns
                        // its length, or writes nothing and returns 0 when the socket has no room.
                        size = _channel.send(sendPackage.Buffer, sendPackage.udpConn.getRemoteAddress());
                    } catch (IOException e) {
                        if (TiUDPThreadListen.tracer.InfoAvailable()) {
                            TiUDPThreadListen.tracer.Info("Write: IOEx. Conn: " + sendPackage.udpConn + ", " + e.getLocalizedMessage());
                            if (sendPackage.Log != null) {
                                TiUDPThreadListen.tracer.Info("[IOEx]Write: " + size + ", Conn: " + sendPackage.udpConn + ", \r\n" + sendPackage.Log);
                            } else if (TiUDPThreadListen.tracer.InfoAvailable()) {
                                TiUDPThreadListen.tracer.Info("[IOEx]Write: " + size + ", Conn: " + sendPackage.udpConn);
                            }
                        }
                        // On an I/O error the sender's failure callback runs before the packet is
                        // dropped.
                        if (sendPackage.SendFailed != null) {
                            sendPackage.SendFailed.run();
                        }
                        sendPackage.clear();
                        _sendingPacket = null;
                        // close this peer's connection; the channel is shared by every peer
                        sendPackage.udpConn.disconnect();
                    } catch (Exception e) {
                        if (TiUDPThreadListen.tracer.InfoAvailable()) {
                            TiUDPThreadListen.tracer.Info("Write: Ex. Conn: " + sendPackage.udpConn, e);
                            if (sendPackage.Log != null) {
                                TiUDPThreadListen.tracer.Info("[Ex]Write: " + size + ", Conn: " + sendPackage.udpConn + ", \r\n" + sendPackage.Log, e);
                            } else if (TiUDPThreadListen.tracer.InfoAvailable()) {
                                TiUDPThreadListen.tracer.Info("[Ex]Write: " + size + ", Conn: " + sendPackage.udpConn);
                            }
                        }
                        if (sendPackage.SendFailed != null) {
                            sendPackage.SendFailed.run();
                        }
                        sendPackage.clear();
                        _sendingPacket = null;
                        // close this peer's connection; the channel is shared by every peer
                        sendPackage.udpConn.disconnect();
                    }
                } else { // close
                    if (TiUDPThreadListen.tracer.InfoAvailable()) {
                        if (sendPackage.Log != null) {
                            TiUDPThreadListen.tracer.Info("Write: UdpConnection Closed. Conn: " + sendPackage.udpConn + ", \r\n" + sendPackage.Log);
                        } else {
                            TiUDPThreadListen.tracer.Info("Write: UdpConnection Closed. Conn: " + sendPackage.udpConn);
                        }
                    }
                    // A packet for a closed connection is failed and dropped without touching the
                    // channel, and the thread moves on to the next one.
                    if (sendPackage.SendFailed != null)
                        sendPackage.SendFailed.run();
                    // clear
                    sendPackage.clear();
                    _sendingPacket = null;
                    continue;
                }
                // complete
                if (size > 0) {
                    // After a whole datagram is sent no bytes remain, so this holds; the peer is
                    // kept alive and success is reported.
                    if (sendPackage.isFinished()) {
                        sendPackage.udpConn.keepAlive();
                        if (sendPackage.Log != null) {
                            TiUDPThreadListen.tracer.Info("Write Success: " + size + ", Conn: " + sendPackage.udpConn + ", \r\n" + sendPackage.Log);
                        }
                        if (sendPackage.SendSuccess != null) {
                            sendPackage.SendSuccess.run();
                        } else if (TiUDPThreadListen.tracer.InfoAvailable()) {
                            TiUDPThreadListen.tracer.Info("Write Success: " + size + ", Conn: " + sendPackage.udpConn);
                        }
                        // clear
                        sendPackage.clear();
                        _sendingPacket = null;
                        continue;
                    }
                }

                // wait until the selector reports the channel writable
                synchronized (_sendQueue) {
                    // Reached when send returned 0. The selector loop is asked to watch OP_WRITE
                    // and is woken so it applies the flag. Its notify on _sendQueue ends this
                    // wait, and the next pass retries the kept _sendingPacket.
                    _write = true;
                    _selector.wakeup();
                    try {
                        _sendQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Interface hooks are empty here; this listener drives reads and writes through its own
     * threads and the _read and _write flags.
     */
    @Override
    public void addWriteKey(SelectionKey key) {}

    @Override
    public void addReadKey(SelectionKey key) {}

    @Override
    public void addNewConnection(TiConnection connection) {}

    /**
     * Passes a connection to the accept handler set in the constructor or by setEvent().
     */
    protected void accept(TiConnection in) {
        _event.accept(in);
    }

    /**
     * Queues the connection's read task on the listener's pool.
     */
    protected void receive(TiConnection in) {
        _pool.addTask(in.readRunnable);
    }
}
