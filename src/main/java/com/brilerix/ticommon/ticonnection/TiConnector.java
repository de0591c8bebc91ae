/*
 * Drives one outgoing non-blocking TCP connect with a timeout. connect opens the channel and
 * registers it for OP_CONNECT on the caller's selector. setTimeOut puts the connector in the
 * cleaner, so if no outcome arrives in time, onCleanUp closes the channel, wakes the selector and
 * reports failure. Each outcome method removes the connector from the cleaner, and the event is
 * cleared once it has been told of success or failure, so it hears at most one of them.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.ticleaner.TiCleanerObject;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.tiutil.TiLinkedNode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TiConnector extends TiCleanerObject {

    private final static TiTracer tracer = TiTracer.create(TiConnector.class);

    private SocketChannel _channel;
    private SelectionKey _selectionKey;
    private InetSocketAddress _remoteAddress;
    private TiEventSocketConnect _event;
    private String _address;
    private int _port;

    private Selector _selector;
    private int _bufferSize;

    protected Runnable connectFailed = new Runnable() {

        @Override
        public void run() {
            // Clears the field before calling, so a second run, or a later connected, finds no
            // event.
            TiEventSocketConnect oldEvent = _event;
            _event = null;
            if (oldEvent != null) {
                oldEvent.connectFailed();
            }
        }

    };

    TiConnector(String address, int port, int bufferSize, TiEventSocketConnect event) {
        _address = address;
        _port = port;
        _bufferSize = bufferSize;
        _event = event;
    }

    /**
     * Must follow connect, since a timeout calls wakeup on the selector that connect stores.
     */
    protected void setTimeOut(int timeOut) {
        super.setClearnerExpire(timeOut);
    }

    protected SelectionKey connect(Selector selector) throws IOException {
        _remoteAddress = new InetSocketAddress(_address, _port);
        _selector = selector;
        _channel = SocketChannel.open();
        _channel.configureBlocking(false);
        // Disables Nagle batching so small writes go out at once.
        _channel.socket().setTcpNoDelay(true);
        _channel.socket().setReceiveBufferSize(_bufferSize);
        _channel.socket().setSendBufferSize(_bufferSize);
        _channel.connect(_remoteAddress);
        _selectionKey = _channel.register(_selector, SelectionKey.OP_CONNECT);
        return _selectionKey;
    }

    public void stopConnect() {
        // Unlike cancelConnect, this also drops the event so no callback follows, and wakes the
        // selector so it notices the cancelled key.
        super.suicide();
        _event = null;
        if (tracer.InfoAvailable()) {
            tracer.Info("Connector: " + toString() + " stop Connect.");
        }
        closeChannel();
        if (_selector != null) {
            _selector.wakeup();
        }
    }

    protected void finishConnect() {
        // Only leaves the cleaner; the channel stays open and the event is kept for connected.
        super.suicide();
        if (tracer.InfoAvailable()) {
            tracer.Info("Connector: " + toString() + " finish Connect.");
        }
    }

    protected void cancelConnect() {
        super.suicide();
        if (tracer.InfoAvailable()) {
            tracer.Info("Connector: " + toString() + " cancel Connect.");
        }
        closeChannel();
    }

    protected void connected(TiConnection conn) {
        if (_event != null) {
            _event.connected(conn);
        }
        _event = null;
    }

    private void closeChannel() {
        if (_selectionKey != null && _selectionKey.isValid()) {
            _selectionKey.cancel();
        }
        // The socket and then the channel are closed, each only if still connected or open; close
        // errors are logged as warnings.
        if (_channel != null && _channel.socket() != null && _channel.socket().isConnected()) {
            try {
                _channel.socket().close();
                if (tracer.DebugAvailable())
                    tracer.Debug("Connector Close socket.");
            } catch (IOException ex) {
                if (tracer.WarnAvailable())
                    tracer.Warn("Connector Close socket.", ex);
            }
        }
        if (_channel != null && _channel.isOpen()) {
            try {
                _channel.close();
                if (tracer.DebugAvailable())
                    tracer.Debug("Connector Close Channel.");
            } catch (IOException ex) {
                if (tracer.WarnAvailable())
                    tracer.Warn("Connector Close Channel.", ex);
            }
        }
    }

    @Override
    public String toString() {
        try {
            // Falls back to the raw host and port when the address is not yet built or did not
            // resolve, e.g. "TiConnector, connect to: @R/localhost:80".
            return "TiConnector, connect to: @R/" + _remoteAddress.getAddress().getHostAddress() + ":"
                    + _remoteAddress.getPort();
        } catch (Exception ex) {
            return "TiConnector, connect to: @R/" + _address + ":" + _port;
        }
    }

    @Override
    protected void onCleanUp(TiLinkedNode<TiCleanerObject> node) {
        if (tracer.InfoAvailable()) {
            tracer.Info("TiConnector Connect TimeOut[onCleanUp], " + toString());
        }
        closeChannel();
        _selector.wakeup();
        connectFailed.run();
    }

}
