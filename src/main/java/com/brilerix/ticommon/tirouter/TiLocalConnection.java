/*
 * Lets a router deliver requests to handlers in the same process, with no socket. A request sent
 * through it is queued on a thread pool and handed to the TiTransactionReceived event; a response
 * is applied straight to its transaction on the caller's thread. The constructor binds a
 * TiTransactionProcesser to this connection and creates the pool. setEvent must be called before
 * the first queued task runs, because that task calls the event with no null check. The
 * socket-level overrides return false or null or do nothing, and isConnected always reports true.
 */
package com.brilerix.ticommon.tirouter;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiThreadReadWriteInterface;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.tithread.TiThreadPool;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionProcesser;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public class TiLocalConnection extends TiConnection {

	/**
	 * Runs request deliveries off the sender's thread; its queue size is the constructor's qSize.
	 */
	private TiThreadPool _threadPool;
	private TiTransactionProcesser _localProcesser;
	/**
	 * Gets every request sent through this connection; TiRouter.initializeLocal sets it.
	 */
	private TiTransactionReceived _event;
	
	private String _name;
	
	public TiLocalConnection(String serviceName, int qSize) {
		_localProcesser = new TiTransactionProcesser(this);
		
		_name = serviceName;
		
		this.setProcesser(_localProcesser);
		_threadPool = TiThreadPool.create("LocalConn", qSize);
	}
	
	public void setEvent(TiTransactionReceived event){
		_event = event;
	}
	
	@Override
	protected void closeConnection(boolean isReceiveThread) {
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public boolean sendRequest(final TiTransaction trans, TiRequest request, 
			final Runnable sendSuccess, final Runnable sendFailed, String logMsg) {

		if (logMsg != null)
			tracer.Info("Local " + _name + ", Conn: " + this + ", \r\n" + logMsg);
		else if(tracer.InfoAvailable())
			tracer.Info("Local " + _name + ", Conn: " + this);
		
		// Queuing the delivery lets sendRequest return true at once. sendSuccess runs on a pool
		// thread, and only after the event has handled the transaction.
		_threadPool.addTask(new Runnable() {
			@Override
			public void run() {
				_event.transactionCreated(TiLocalConnection.this, trans);
				if(sendSuccess!=null){
					sendSuccess.run();
				}
			}
		});
		return true;
	}

	@Override
	public boolean sendResponse(TiTransaction trans, TiResponse response, 
			final Runnable sendSuccess, Runnable sendFailed, String logMsg) {
		
		if(logMsg!=null)
			tracer.Info("Local " + _name + ", Conn: " + this + ", \r\n" + logMsg);
		else if(tracer.InfoAvailable())
			tracer.Info("Local " + _name + ": -x, Conn: " + this);

		// Responses skip the pool, so the transaction has its response before sendSuccess runs and
		// before this method returns.
		trans.receiveResponse(response);
		if(sendSuccess!=null){
			sendSuccess.run();
		}
		return true;
	}

	/**
	 * A local connection has no byte stream, so buffer sends always report failure.
	 */
	@Override
	public boolean sendBuffer(ByteBuffer byteBuffer, Runnable sendSuccess,
			Runnable sendFailed, String logMsg) {
		return false;
	}

	@Override
	protected SelectionKey register(TiThreadReadWriteInterface readWriteThread, Selector selector, int key) {
		return null;
	}

	@Override
	protected void readRemoteClosed(int rCnt) {
	}

	@Override
	protected boolean receive(ByteBuffer buffer) {
		return false;
	}

	public void recvRequest(TiRequest request) {
	}

	public void recvResponse(TiResponse response) {
	}

	@Override 
	public String toString(){
		return "@Local - " + _name;
	}
	
	/**
	 * Disposes processer state tied to this connection, then disposes the pool.
	 */
	public void dispose(){
		_localProcesser.dispose(this);
		_threadPool.dispose();
	}
}
