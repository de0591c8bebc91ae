/*
 * Opens UDP channels in two roles. Each listen call binds a non-blocking channel and hands it to
 * its own TiUDPThreadListen, which is kept for dispose. Each connect call opens a channel fixed to
 * one remote address and passes its connection to a single TiUDPThreadConnect created by the first
 * connect. Both roles share one process manager, either the one set beforehand or a
 * TiTransactionProcessManager created on first use, and one timeout converted from seconds to
 * milliseconds.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiTransactionProcessManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.List;

public class RTiUdpSocket {

    private final static TiTracer tracer = TiTracer.create(TiSocketListener.class);

    private int _threadPoolSize;
    private int _bufferSize;
    private int _timeOut;

    private TiEventSocketAccept _event;
    private iSocketProcessManager _processManager;

    private TiUDPThreadListen listenThread;
    /**
     * listenThread holds only the latest listener; this list keeps every one so dispose can stop
     * them all.
     */
    private final List<TiUDPThreadListen> listenThreads = new ArrayList<TiUDPThreadListen>();
    private TiUDPThreadConnect connectThread;

    public RTiUdpSocket(int threadPoolSize, int bufferSize, int timeOutSeconds) {
        _threadPoolSize = threadPoolSize;
        _bufferSize = bufferSize;
        // Seconds to milliseconds, e.g. 30 becomes 30000.
        _timeOut = timeOutSeconds * 1000;
    }

    public void setProcessManager(iSocketProcessManager processManager) {
        _processManager = processManager;
    }

    public void setEvent(TiEventSocketAccept event) {
        _event = event;
    }

    /**
     * Uses the event from setEvent, so that must be called first.
     */
    public void listen(int port) {
        listen(port, _event);
    }

    public void listen(String hostPort) {
        listen(hostPort, _event);
    }

    public void listen(int port, TiEventSocketAccept event) {
        // Binds on every local interface.
        listen("0.0.0.0", port, event);
    }

    public void listen(String hostPort, TiEventSocketAccept event) {
        // Expects host:port, e.g. localhost:9000 gives host localhost and port 9000.
        String[] hp = hostPort.split(":");
        listen(new InetSocketAddress(hp[0], Integer.valueOf(hp[1])), event);
    }

    public void listen(String ip, int port, TiEventSocketAccept event) {
        listen(new InetSocketAddress(ip, port), event);
    }

    public void listen(InetSocketAddress address, TiEventSocketAccept event) {
        DatagramChannel server = null;
        try {
            server = DatagramChannel.open();
            server.configureBlocking(false);
            server.socket().setReuseAddress(true);
            // IPTOS_LOWDELAY
            server.socket().setTrafficClass(16);
            server.socket().setSendBufferSize(_bufferSize);
            server.socket().setReceiveBufferSize(_bufferSize);
            server.socket().bind(address);


            listenThread = new TiUDPThreadListen(server, address, _threadPoolSize, _bufferSize, _timeOut, event);
            // Created lazily so that a manager from an earlier setProcessManager is used instead;
            // all later listeners and connections share it.
            if (_processManager == null) {
                _processManager = new TiTransactionProcessManager();
            }
            listenThread.setProcessManager(_processManager);
            listenThread.start();
            listenThreads.add(listenThread);

            if (tracer.InfoAvailable()) {
                tracer.Info("Udp Listener @" + server.socket().getLocalSocketAddress());
            }
        } catch (IOException ex) {
            // Failures are logged and the channel is closed; no exception reaches the caller and
            // no listener starts.
            tracer.Error(ex);
            close(server);
        }
    }

    public void connect(String remoteIp, int remotePort, final TiEventSocketConnect event, boolean canBroadcast) {
        connect(new InetSocketAddress(remoteIp, remotePort), event, canBroadcast);
    }

    public void connect(String remoteIp, int remotePort, final TiEventSocketConnect event) {
        connect(new InetSocketAddress(remoteIp, remotePort), event, false);
    }

    public void connect(InetSocketAddress remoteAddress, final TiEventSocketConnect event, boolean canBroadcast) {
        DatagramChannel server = null;
        try {
            if (_processManager == null) {
                _processManager = new TiTransactionProcessManager();
            }
            // Only the first connect creates the connect thread, with that call's remote address;
            // later connects reuse it.
            if (connectThread == null) {
                connectThread = new TiUDPThreadConnect(remoteAddress, _threadPoolSize, _timeOut);
                connectThread.start();
            }

            server = DatagramChannel.open();
            server.configureBlocking(false);
            // IPTOS_LOWDELAY
            server.socket().setTrafficClass(16);
            server.socket().setSendBufferSize(_bufferSize);
            server.socket().setReceiveBufferSize(_bufferSize);
            // Bind to an ephemeral local port.
            server.socket().bind(null);
            // Allow broadcast if requested.
            server.socket().setBroadcast(canBroadcast);
            // Fix remote address.
            server.socket().connect(remoteAddress);

            final TiConnection conn = TiUdpConnection.create(server, _bufferSize);
            conn.setProcesser(_processManager.get(conn));
            // When run, notifies the caller first and only then registers the connection's key for
            // reading.
            conn.wakeupSelector = new Runnable() {

                @Override
                public void run() {
                    if (tracer.InfoAvailable()) {
                        tracer.Info("Udp Connect: " + conn);
                    }
                    event.connected(conn);
                    connectThread.addReadKey(conn._selectionKey);
                }

            };
            connectThread.addNewConnection(conn);

        } catch (IOException ex) {
            tracer.Error(ex);
            close(server);
        }
    }

    private void close(DatagramChannel channel) {
        if (channel == null) return;
        try {
            channel.close();
        } catch (IOException e) {
            tracer.Error(e);
        }
    }

    public void dispose() {
        // Stops every listener, and the connect thread if one was created.
        for (TiUDPThreadListen t : listenThreads) t.dispose();
        if (connectThread != null) connectThread.dispose();
    }

}
