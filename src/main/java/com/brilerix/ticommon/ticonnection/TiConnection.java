/*
 * Base for a connection that closes itself after idling. It is a cleaner object, so once
 * setTimeOut registers it, the cleaner calls onCleanUp and forces a close unless keepAlive
 * refreshes it. All sending funnels through one abstract sendBuffer: the shorter overloads fill in
 * nulls, and requests and responses are serialized to bytes first. Protocol work is delegated to
 * an iSocketProcesser set before use, and subclasses supply closing, receiving and selector
 * registration.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.ticleaner.TiCleanerObject;
import com.brilerix.ticommon.ticonnection.ssl.TiTLSConnection;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionProcesser;
import com.brilerix.ticommon.tiutil.TiLinkedNode;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

import javax.net.ssl.SSLEngine;

public abstract class TiConnection extends TiCleanerObject {

    protected final static TiTracer tracer = TiTracer.create(TiConnection.class);

    Object _agent;
    InetSocketAddress _remoteAddress;
    InetSocketAddress _localAddress;
    iSocketProcesser _processer;
    /**
     * The key the connection is registered under; the UDP connect path passes it to the read
     * thread.
     */
    SelectionKey _selectionKey;

    Runnable writeRunnable;
    Runnable readRunnable;
    /**
     * Runnable the UDP connect path sets to announce the connection and start reading.
     */
    Runnable wakeupSelector;

    protected void setProcesser(iSocketProcesser processer) {
        this._processer = processer;
    }

    /**
     * Delegates only to the two processer types that can build transactions; any other type, or
     * none, gives null.
     */
    public TiTransaction createTransaction(TiRequest request) {
        if (_processer instanceof TiTransactionProcesser)
            return ((TiTransactionProcesser)_processer).createTransaction(request);
        if (_processer instanceof TiTLSConnection)
            return ((TiTLSConnection)_processer).createTransaction(request);
        return null;
    }

    public void setEvent(Object event) {
        // Needs setProcesser to have run first.
        _processer.setEvent(event);
    }

    /**
     * Does nothing here; subclasses may override.
     */
    public void setEngine(SSLEngine sslEngine) {
    }

    void setTimeOut(int timeout) {
        // The timeout is the idle limit in milliseconds passed to the cleaner.
        super.setClearnerExpire(timeout);
    }

    public InetSocketAddress getRemoteAddress() {
        return _remoteAddress;
    }

    public InetSocketAddress getLocalAddress() {
        return _localAddress;
    }

    public void setAgent(Object agent) {
        this._agent = agent;
    }

    public Object getAgent() {
        return this._agent;
    }

    protected void keepAlive() {
        super.keepAlive();
    }

    public boolean sendBuffer(ByteBuffer buffer) {
        return sendBuffer(buffer, null, null, null);
    }

    public boolean sendBuffer(ByteBuffer buffer, String description) {
        return sendBuffer(buffer, null, null, description);
    }

    public boolean sendBuffer(ByteBuffer buffer, Runnable eventSent) {
        return sendBuffer(buffer, eventSent, null, null);
    }

    public boolean sendBuffer(ByteBuffer buffer, Runnable eventSent, String description) {
        return sendBuffer(buffer, eventSent, null, description);
    }

    public boolean sendBuffer(ByteBuffer buffer, Runnable eventSent, Runnable eventReaded) {
        return sendBuffer(buffer, eventSent, eventReaded, null);
    }

    public abstract boolean sendBuffer(ByteBuffer buffer, Runnable eventSent, Runnable eventReaded, String description);

    public boolean sendRequest(TiTransaction transaction, TiRequest request, Runnable eventSent, Runnable eventReaded,
            String description) {
        // Serializes the request and sends it as one wrapped buffer.
        return sendBuffer(ByteBuffer.wrap(request.toBytes()), eventSent, eventReaded, description);
    }

    public boolean sendResponse(TiTransaction transaction, TiResponse response, Runnable eventSent,
            Runnable eventReaded, String description) {
        return sendBuffer(ByteBuffer.wrap(response.toBytes()), eventSent, eventReaded, description);
    }

    protected abstract void closeConnection(boolean forceClose);

    protected abstract boolean receive(ByteBuffer buffer);

    protected abstract void readRemoteClosed(int byEndOfStream);

    protected abstract SelectionKey register(TiThreadReadWriteInterface threadReadWriteInterface, Selector readSelector,
            int interestSet);

    public abstract boolean isConnected();

    @Override
    protected void onCleanUp(TiLinkedNode<TiCleanerObject> node) {
        // Runs on the cleaner pool once the idle limit passes, and always forces the close.
        if (tracer.InfoAvailable()) {
            tracer.Info("Connection Close[TimeOut], Conn: " + toString());
        }
        closeConnection(true);
    }

    public void disconnect() {
        // Detaches from the cleaner before closing; disconnect passes forceClose true, while close
        // passes false.
        suicide();
        closeConnection(true);
    }

    public void close() {
        suicide();
        closeConnection(false);
    }

    public abstract String toString();

}
