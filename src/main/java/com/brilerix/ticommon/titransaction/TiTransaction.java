/*
 * One request/response exchange over a TiConnection. Before sending, setEvent stamps a sequence
 * number, registers the transaction with its TiTransactionProcesser and sets a cleaner expiry;
 * sendRequest then passes it to the connection. A response with id -13 renews the expiry, and any
 * other response ends the transaction. If the expiry lapses first, onCleanUp runs timeout and the
 * callback gets timeOut. The sendResponse variants build a TiResponse from the stored request and
 * send it without registering anything; dispose unregisters by key, clears the callback and calls
 * the base class's suicide.
 */
package com.brilerix.ticommon.titransaction;

import com.brilerix.ticommon.ticleaner.TiCleanerObject;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiBody;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiRequestMethod;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.tiutil.TiLinkedNode;

import java.util.concurrent.atomic.AtomicInteger;

public class TiTransaction extends TiCleanerObject {
    private final static TiTracer tracer = TiTracer.create(TiTransaction.class);
    /**
     * Expiry set by setEvent, 30,000 ms by default; initialize changes it for every setEvent that
     * runs afterwards.
     */
    private static long EXPIRE_MILLIS = 1000 * 30;

    /**
     * Shared by all transactions, so each setEvent gets its own number until the int wraps past
     * Integer.MAX_VALUE to negative values.
     */
    private final static AtomicInteger _cseq = new AtomicInteger(0);
    private TiEventTransaction _event;

    private TiRequest _request;
    private TiTransactionProcesser _processer;
    private TiConnection _conn;
    /**
     * This and _stateObject are caller-owned state: they are stored and returned, but this class
     * never reads them.
     */
    private TiTransaction _stateTransaction;
    private Object _stateObject;

	public static void initialize(long expire) {
		EXPIRE_MILLIS = expire;
	}

    /**
     * Package-private, so only code in this package can create transactions.
     */
    TiTransaction(TiConnection conn, TiTransactionProcesser processer, TiRequest req) {
        _conn = conn;
        _processer = processer;
        _request = req;
    }

    public TiConnection getConnection() {
        return _conn;
    }

    String getKey() {
        return _request.getKey();
    }

    public TiRequest getRequest() {
        return _request;
    }

    public TiResponse buildResponse(){
        // The default status is byte -16; the response is only built here, not sent.
        return this.buildResponse((byte) -16);
    }

    public TiResponse buildResponse(byte status){
        return new TiResponse(_request, status);
    }

    public void sendRequestOnEvent(TiEventTransaction event){
        this.setEvent(event);
        // Registration happens in setEvent before the send, so a response that comes back quickly
        // can already be matched.
        sendRequest(null, null);
    }

    public void sendRequestOnEvent(TiEventTransaction event, Runnable onSentTask){
        this.setEvent(event);
        sendRequest(onSentTask, null);
    }

    public void sendRequestOnEvent(TiEventTransaction event, Runnable onSentTask, Runnable onFailedTask){
        this.setEvent(event);
        sendRequest(onSentTask, onFailedTask);
    }

    /**
     * Sends without calling setEvent, so no sequence number, registration or expiry is set up
     * here.
     */
    public void sendRequest(){
        sendRequest(null, null);
    }

    public void sendRequest(Runnable onSentTask) {
        sendRequest(onSentTask, null);
    }

    public void sendRequest(Runnable onSentTask, Runnable onFailedTask) {
        boolean result;
        if(tracer.InfoAvailable()){
            // The debug text is built only when Info is enabled; otherwise the connection gets
            // null and no string is assembled.
            String dbgInfo = "send Ti" + _request.getMessageType() + " " + _conn.toString() + ". key: " + _request.getMessageName() + "[" + _request.getKey() + "]" + "\r\n" + _request;
            result = _conn.sendRequest(this, _request, onSentTask, onFailedTask, dbgInfo);
        }else {
            result = _conn.sendRequest(this, _request, onSentTask, onFailedTask, null);
        }
        // False means the connection did not take the request. The failure task then runs right
        // here on the caller's thread, and dispose removes the request key from the processer even
        // if setEvent was never called.
        if (!result) {
        	if(tracer.InfoAvailable())
        		tracer.Info("sendRequest Failed, Conn: " + _conn + " is not Connected. Request:\r\n" + _request);

	        if(onFailedTask != null)
	        	onFailedTask.run();
	        dispose();
        }
    }

    public void sendResponse(TiResponse response){
        sendResponse(response, null, null);
    }

    public void sendResponse(TiResponse response, Runnable onSentTask) {
        sendResponse(response, onSentTask, null);
    }

    public void sendResponse(TiResponse response, Runnable onSentTask, Runnable onFailedTask) {
        boolean result;
        if(tracer.InfoAvailable()) {
	        String dbgInfo = "send Ti" + response.getMessageType() + " " + _conn.toString() + ". key: " + _request.getMessageName() + "." +
			        response.getMessageName() + "[" + response.getKey() + "]" + "\r\n" + response;
	        result = _conn.sendResponse(this, response, onSentTask, onFailedTask, dbgInfo);
        }else {
	        result = _conn.sendResponse(this, response, onSentTask, onFailedTask, null);
        }
	    // Unlike sendRequest, a failed response send does not dispose the transaction.
	    if (!result) {
		    if(tracer.InfoAvailable())
		    	tracer.Info("SendResponse Failed, Conn: " + _conn + " is not Connected. Response:\r\n" + response);
		    if (onFailedTask != null) {
			    onFailedTask.run();
		    }
	    }
    }

    /**
     * These shortcuts build the response from the stored request; the body may be raw bytes, a
     * string or a prebuilt TiBody.
     */
    public void sendResponse(byte status){
        TiResponse response = new TiResponse(_request, status);
        this.sendResponse(response);
    }

    public void sendResponse(byte status, byte[] body){
        TiResponse response = new TiResponse(_request, status);
        TiBody b = new TiBody(body);
        response.setBody(b);
        this.sendResponse(response);
    }

    public void sendResponse(byte status, String body){
        TiResponse response = new TiResponse(_request, status);
        TiBody b = new TiBody(body);
        response.setBody(b);
        this.sendResponse(response);
    }

    public void sendResponse(byte status, TiBody body){
        TiResponse response = new TiResponse(_request, status);
        response.setBody(body);
        this.sendResponse(response);
    }

    public void sendResponse(byte status, Runnable onSentTask){
        TiResponse response = new TiResponse(_request, status);
        this.sendResponse(response, onSentTask);
    }

    public void sendResponse(byte status, Runnable onSentTask, Runnable onFailedTask){
        TiResponse response = new TiResponse(_request, status);
        this.sendResponse(response, onSentTask, onFailedTask);
    }

	public Object getStateObject() {
		return _stateObject;
	}

    public void setStateObject(Object obj) {
        this._stateObject = obj;
    }

	public void setStateTransaction(TiTransaction trans) {
		_stateTransaction = trans;
	}

	public TiTransaction getStateTransaction() {
		return _stateTransaction;
	}

    public void setEvent(TiEventTransaction event) {
        // Each call stamps a new sequence number and registers again, so calling setEvent twice
        // renumbers the request.
        _request.setCsquence(_cseq.getAndIncrement());
        _event = event;
        _processer.putTransaction(this);
        if(tracer.InfoAvailable())
            tracer.Info("Transaction setEvent: " + this);
        // Sets the expiry; if it lapses, onCleanUp below runs timeout.
        this.setClearnerExpire(EXPIRE_MILLIS);
    }

	// A response with id -13 keeps the transaction alive; any other one ends it.
	public void receiveResponse(TiResponse response) {
		TiEventTransaction event;
		if (response.getId() != -13) {
			// The callback is read and cleared under the lock, so when a final response and a
			// timeout race, only one of them gets the callback; the callback itself runs outside
			// the lock.
			synchronized (this) {
				event = _event;
				dispose();
			}
		} else {
			synchronized (this) {
				event = _event;
				// keepAlive runs only while a callback is still set; after dispose a -13 response
				// falls through to the out-of-band log below.
				if (event != null)
					super.keepAlive();
			}
		}

        if (event != null){
            event.responseReceived(this, response);
        } else {
			if(tracer.InfoAvailable())
	            tracer.Info("OOB RSP, Transaction Event is empty: " + _conn.toString() + ". key: " + this.toString() + ". Event:" + event + "\r\n" + response);
        }
    }

	void timeout() {
		TiEventTransaction event;
		synchronized (this) {
			event = _event;
			dispose();
		}
		if(tracer.InfoAvailable())
			tracer.Info("Transaction Timeout: " + _conn.toString() + ". key: " + this.toString() + ". Event:" + event + "\r\n" + _request);
        // event is null if a response or a failed send already disposed the transaction, so
        // timeOut is never delivered after that.
        if (event != null) {
            event.timeOut(this);
        }
    }


	@Override
	public String toString()
	{
		return "[Transaction: " + TiRequestMethod.get(_request.getMethod()) + " -> " + getKey() + "]";
	}

	private void dispose() {
        // Unregisters by key first, then clears the callback, so later calls to receiveResponse or
        // timeout see null and deliver nothing.
        _processer.removeTransaction(getKey());
        _event = null;
        super.suicide();
		if (tracer.InfoAvailable())
			tracer.Info("Dispose Transaction: " + toString());
	}

    @Override
    protected void onCleanUp(TiLinkedNode<TiCleanerObject> node) {
    	// Reached when the expiry set in setEvent lapses without a keepAlive, and it uses the same
    	// path as any timeout.
    	this.timeout();
    }
}
