/*
 * Adds TLS on top of a plain socket processor by driving an SSLEngine over each connection.
 * Incoming encrypted bytes are staged in peerNetData by resetPeerNetData, then either advance the
 * handshake through doHandshake or are unwrapped by readData into peerAppData and passed to the
 * inner processor from the process manager. Handshake records are wrapped into myNetData and sent
 * asynchronously, and the send callback re-enters doHandshake, so the handshake advances in steps
 * across calls. When the engine reports NOT_HANDSHAKING, finishEvent hands the engine to the
 * connection and fires the agent's accept or connected callback. Unwrap failures and CLOSED
 * results route to engineClose, which shuts both engine directions and disconnects.
 */
package com.brilerix.ticommon.ticonnection.ssl;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketAccept;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;
import com.brilerix.ticommon.ticonnection.iSocketProcessManager;
import com.brilerix.ticommon.ticonnection.iSocketProcesser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionProcesser;

import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class TiTLSConnection implements iSocketProcesser {
	private static final TiTracer tracer = TiTracer.create(TiTLSConnection.class);
	private iSocketProcesser _processer;
	private SSLEngine _tlsEngine;
	/**
	 * Outbound handshake records, sized to the session's packet buffer; cleared before each wrap
	 * and flipped before sending.
	 */
	private ByteBuffer myNetData;
	/**
	 * Encrypted bytes from the peer, kept in read mode between calls: position to limit is the
	 * data not yet unwrapped.
	 */
	private ByteBuffer peerNetData;
	/**
	 * Used only as the wrap source during the handshake.
	 */
	private ByteBuffer myAppData;
	/**
	 * Decrypted output of unwrap, kept in write mode; readData flips it before handing it on and
	 * clears it afterward.
	 */
	private ByteBuffer peerAppData;

	public TiTLSConnection(TiConnection conn, SSLEngine tlsEngine, iSocketProcessManager processManager) {
		this._tlsEngine = tlsEngine;
		try {
			tlsEngine.beginHandshake();
		} catch (SSLException e) {
			if (tracer.WarnAvailable())
				tracer.Error(e);
		}
		SSLSession session = _tlsEngine.getSession();
		myNetData = ByteBuffer.allocate(session.getPacketBufferSize());
		peerNetData = ByteBuffer.allocate(session.getPacketBufferSize());
		myAppData = ByteBuffer.allocate(session.getApplicationBufferSize());
		peerAppData = ByteBuffer.allocate(session.getApplicationBufferSize());
		// A freshly allocated buffer has limit equal to capacity, so hasRemaining would be true
		// and unwrap would be fed zeros; limit 0 makes it read as empty until resetPeerNetData
		// copies in real bytes.
		peerNetData.position(0);
		peerNetData.limit(0);
		// Fetched before the handshake can finish, because readData forwards decrypted data to it.
		this._processer = processManager.get(conn);
		// Only a pending wrap or task starts the handshake here; NEED_UNWRAP waits for peer bytes
		// to arrive through read.
		if (this._tlsEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK || this._tlsEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
			doHandshake(conn);
		}
	}

	/**
	 * True when the handshake loop can advance without new input: a task or wrap always can, but
	 * an unwrap only if staged peer bytes remain.
	 */
	private boolean getStatus(SSLEngineResult.HandshakeStatus stat){
		return stat == SSLEngineResult.HandshakeStatus.NEED_TASK || stat == SSLEngineResult.HandshakeStatus.NEED_WRAP || (stat == SSLEngineResult.HandshakeStatus.NEED_UNWRAP && peerNetData.hasRemaining());
	}

	public void setEvent(Object event) {
		if (_processer != null)
			_processer.setEvent(event);
	}

	/**
	 * Performs one handshake step per pass, chosen by the engine's current status. Cases that end
	 * in break fall through to bNext = false and stop the loop; only the `continue` paths (after
	 * delegated tasks and after a successful unwrap) re-test bNext and loop again.
	 */
	private void doHandshake(final TiConnection conn) {
		if(tracer.InfoAvailable()){
			tracer.Info("Start: " + Thread.currentThread().getName() + ", About to do handshake..." + _tlsEngine.getHandshakeStatus() + ", conn: " + conn + ", Thread: " + Thread.currentThread().getName());
		}
		boolean bNext;
		do {
			bNext = true;
                       switch (_tlsEngine.getHandshakeStatus()) {
                       case NEED_WRAP:
                           SSLEngineResult res;
                           // Wrap output must start at index 0 so the flip below yields exactly
                           // the new record.
                           myNetData.clear();
                           try {
                           res = _tlsEngine.wrap(myAppData, myNetData);
                           } catch (SSLException e) {
                           	if(tracer.WarnAvailable())
                                   tracer.Warn("A problem was encountered while processing the data that caused the SSLEngine to abort. Will try to properly close connection..." + conn + ", Thread: " + Thread.currentThread().getName(), e);
							engineClose(conn);
                               // This break leaves the outer switch, so the loop ends after the
                               // connection is closed.
                               break;
                           }
                           switch (res.getStatus()){
                            case BUFFER_OVERFLOW:
                            if(tracer.InfoAvailable()){
                                    SSLException e = new SSLException("Buffer overflow occured after a wrap. I don't think we should ever get here." + conn + ", Thread: " + Thread.currentThread().getName());
                                    tracer.Info(e);
                                }
                                break;
							case BUFFER_UNDERFLOW:
								if(tracer.InfoAvailable()){
									SSLException e = new SSLException("Buffer underflow occured after a wrap. I don't think we should ever get here." + conn+ ", Thread: " + Thread.currentThread().getName());
									tracer.Info(e);
								}
								break;
							case CLOSED:
                                if(tracer.InfoAvailable()){
	                               tracer.Info("TLS Engine: WRAP, CLOSE: " + conn + ", Thread: " + Thread.currentThread().getName() + ", _tlsEngine: isOutboundDone");
                                }
                                engineClose(conn);
								return;
							case OK:
	                           myNetData.flip();
                               // After sending, the loop stops (break, then bNext = false), so
                               // this callback is what triggers the next handshake step.
                               Runnable handshakeRunnable = new Runnable(){
									public void run() {
										// Continue the handshake once the wrapped data has been sent.
                                       SSLEngineResult.HandshakeStatus status = _tlsEngine.getHandshakeStatus(); 
                                       if( status == SSLEngineResult.HandshakeStatus.NEED_TASK 
                                               || status == SSLEngineResult.HandshakeStatus.NEED_UNWRAP 
                                               || status == SSLEngineResult.HandshakeStatus.NEED_WRAP 
                                               || status == SSLEngineResult.HandshakeStatus.FINISHED 
                                               || status == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                                           doHandshake(conn);	
                                       }
									}
                               };
							conn.sendBuffer(myNetData, handshakeRunnable);
                        }
                           break;

                       case NEED_UNWRAP:
                           // With nothing staged, no unwrap happens and the loop ends; the next
                           // read call supplies more bytes and re-enters.
                           if (peerNetData.hasRemaining()) {
                               try {
                                   res = _tlsEngine.unwrap(peerNetData, peerAppData);
                               } catch (SSLException e) {
                            	   if(tracer.WarnAvailable()){
	                                   tracer.Warn("Status: " + _tlsEngine.getHandshakeStatus() + ", A problem was encountered while processing the data that caused the SSLEngine to abort. Will try to properly close connection..." + conn + ", Thread: " + Thread.currentThread().getName(), e);
                            	   }
	                               engineClose(conn);
                            	   break;
                               }
                               switch (res.getStatus()) {
                                   case OK:
                               		if(tracer.InfoAvailable()){
                                           tracer.Info("TLS: OK, " + _tlsEngine.getHandshakeStatus() + ", conn: " + conn + ", Thread: " + Thread.currentThread().getName());
                               		}
                                       // Clearing resets the write position, so any bytes this
                                       // unwrap decrypted are not kept for later.
                                       peerAppData.clear();
                                       boolean bStatus = getStatus(_tlsEngine.getHandshakeStatus());
                                       // On NOT_HANDSHAKING, bNext stays true, so the loop runs
                                       // again and reaches the NOT_HANDSHAKING case, which calls
                                       // finishEvent.
                                       if(_tlsEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING){
                                       	continue;
                                       }
                                       bNext = bStatus;
                                       continue;
                                   case BUFFER_OVERFLOW:
                                       // Will occur if there is not enough space in the peerAppData buffer to 
                                       // decrypt the sslEngine's network message (peerNetData.)
                                       // peerApplicationData's buffer size is 
                                       // session.getApplicationBufferSize().
                                       peerAppData.clear();
                                   	if(tracer.InfoAvailable()){
                                           tracer.Info("TLS: BUFFER_OVERFLOW, " + _tlsEngine.getHandshakeStatus() + ", conn: " + conn + ", Thread: " + Thread.currentThread().getName());
                                   	}
                                       break;
                                   // The partial record stays in peerNetData; the next
                                   // resetPeerNetData moves it to the front and appends new bytes
                                   // after it.
                                   case BUFFER_UNDERFLOW:
                                       // Will occur either if no data was read from the peer or if the 
                                       // peerNetData buffer was too small to hold all peer's data.
                                   	if(tracer.InfoAvailable()){
                                           tracer.Info("TLS: BUFFER_UNDERFLOW, " + _tlsEngine.getHandshakeStatus() + ", conn: " + conn + ", Thread: " + Thread.currentThread().getName());
                                   	}
                                       break;
                                   default: // CLOSED:
                                	   if(tracer.InfoAvailable()){
	                                       tracer.Info("TLS UNWRAP result: " + "CLOSED" + ", conn: " + conn + ", Thread: " + Thread.currentThread().getName());
                                	   }
                                       engineClose(conn);
                                       break;
                               }
                           }
                           break;

                       case NEED_TASK:
                           Runnable task;
                           // Delegated tasks run on the calling thread, which is blocked until
                           // each task is finished.
                           while ((task=_tlsEngine.getDelegatedTask()) != null) {
                               task.run();
                           }
                           bNext = getStatus(_tlsEngine.getHandshakeStatus());
                       	continue;

                       case FINISHED:
					   case NOT_HANDSHAKING:
                           // finishEvent runs only when the engine itself reports NOT_HANDSHAKING.
                           if (isNotHandShaking(conn)) {
	                           finishEvent(conn);
                               // After a clear(), hasRemaining reports free space, so readData
                               // normally runs and unwraps any application records that arrived in
                               // the same chunk as the last handshake message.
                               if(peerAppData.hasRemaining())
                                   readData(conn);
                           }
                           break;
                       default:
                           throw new IllegalStateException("Invalid SSL status: " + _tlsEngine.getHandshakeStatus() + ", conn: " + conn + ", Thread: " + Thread.currentThread().getName());
               		}
			bNext = false;
		} while (bNext);
	}

	/**
	 * Each pass moves as much of inData as fits into peerNetData and processes it. For example,
	 * with capacity 100, 30 leftover bytes and 200 incoming, the first pass copies 70 and leaves
	 * 130 for later passes. The loop ends when inData is drained or the connection has dropped.
	 */
	public void read(final TiConnection conn, ByteBuffer inData) {
		// Feed the incoming data through peerNetData until it is consumed or the connection drops.
		do {
			resetPeerNetData(inData);
			if(isNotHandShaking(conn)) {
				readData(conn);
			}else {
				doHandshake(conn);
			}
		}while(conn.isConnected() && inData.hasRemaining());
	}

	/**
	 * Unwraps staged records one per pass while results are OK, and returns false as soon as
	 * peerNetData is empty. Returns true only when the connection was closed, either on a CLOSED
	 * result or on any exception.
	 */
	private boolean readData(TiConnection conn) {
		try {
			SSLEngineResult res;
			do {
				if(!peerNetData.hasRemaining())
					return false;
				if(tracer.DebugAvailable()) {
					long lBegin = System.currentTimeMillis();
					final int nRemain = peerNetData.remaining();
					res = _tlsEngine.unwrap(peerNetData, peerAppData);
					tracer.Debug("peerNetData: " + nRemain + ", peerAppData: " + peerAppData.position() + ", Conn: " + conn + ", UNWRAP time: " + (System.currentTimeMillis() - lBegin));
				}else {
					res = _tlsEngine.unwrap(peerNetData, peerAppData);
				}
				switch (res.getStatus()) {
					case OK:
						// The processor sees these bytes only during this call, because the
						// clear() after it lets the next unwrap overwrite them.
						peerAppData.flip();
						if (peerAppData.hasRemaining()) {
							_processer.read(conn, peerAppData);
						}
						peerAppData.clear();
						break;
				case BUFFER_OVERFLOW:
					// Will occur if there is not enough space in peerAppData buffer to write all the data that would be generated by the method unwrap. 
					// peerApplicationData's buffer size is session.getApplicationBufferSize().
					peerAppData.clear();
					continue;
				case BUFFER_UNDERFLOW:
					// peerNetData has no full packet
					final int nRemain = peerNetData.remaining();
					// Moves the incomplete record to the front and leaves the buffer in read mode
					// over it. For example, position 90 and limit 100 become bytes 0..9, position
					// 0 and limit 10. The loop then ends, because the status is not OK.
					System.arraycopy(peerNetData.array(), peerNetData.position(), peerNetData.array(), 0, nRemain);
					peerNetData.limit(nRemain);
					peerNetData.position(0);
					break;
				default: // CLOSED:
					if(tracer.WarnAvailable())
						tracer.Warn("read.unwrap: " + res);
					engineClose(conn);
					// True tells the caller the connection is closed.
					return true;
				}
			} while (res != null && res.getStatus() == SSLEngineResult.Status.OK);
		} catch (Exception e) {
			if(tracer.WarnAvailable()){
				tracer.Warn("read.Exception, conn: " + conn + ", Thread: " + Thread.currentThread().getName(), e);
			}
			engineClose(conn);
			return true;
		}
		return false;
	}

	/**
	 * Moves leftover bytes to the front, appends what fits from inData and advances inData past
	 * the copied part. array() is valid here because peerNetData comes from ByteBuffer.allocate.
	 */
	private void resetPeerNetData(ByteBuffer inData) {
		final int nRemain = peerNetData.remaining();
		if(nRemain > 0) {
			System.arraycopy(peerNetData.array(), peerNetData.position(), peerNetData.array(), 0, peerNetData.remaining());
		}
		// Setting the position to the kept count makes the appended bytes follow the leftovers;
		// after the flip, limit equals kept plus copied.
		peerNetData.position(nRemain);
		peerNetData.limit(peerNetData.capacity());
		final int nAvail = peerNetData.remaining();
		if(inData.remaining() > nAvail) {
			peerNetData.put(inData.array(), inData.position(), nAvail);
			inData.position(inData.position() + nAvail);
		}else {
			peerNetData.put(inData.array(), inData.position(), inData.remaining());
			inData.position(inData.limit());
		}
		peerNetData.flip();
	}

	public void dispose(TiConnection conn) {
		if (_processer != null) {
			// A null connection closes only the engine: it skips connectFailed and disconnect.
			engineClose(null);
			_processer.dispose(conn);
			_processer = null;
		}
	}

	/**
	 * Closes outbound, then inbound, skipping any direction already done. The SSLException from
	 * closeInbound is dropped so that the disconnect below still happens.
	 */
	private void engineClose(TiConnection conn) {
        if(tracer.InfoAvailable()){
            tracer.Info("TLS Engine: engineClose: " + conn + ", Thread: " + Thread.currentThread().getName());
        }
		if(_tlsEngine.isOutboundDone()){
			if(tracer.WarnAvailable())
				tracer.Warn("TLS Engine: engineClose: " + conn + ", Thread: " + Thread.currentThread().getName() + ", _tlsEngine: isOutboundDone");
		}else{
		    _tlsEngine.closeOutbound();
		}
		if(_tlsEngine.isInboundDone()){
			if(tracer.WarnAvailable())
				tracer.Warn("TLS Engine: engineClose: " + conn + ", Thread: " + Thread.currentThread().getName() + ", _tlsEngine: isInboundDone");
		}else {
			try {
			    _tlsEngine.closeInbound();
			}catch(SSLException e){
			    // ignore
			}
		}
		if(conn != null){
		    // A failure before the handshake completes is reported to a connecting agent; after
		    // success finishEvent has already set the agent to null, so the callback cannot fire
		    // twice.
		    if(!isNotHandShaking(conn) && conn.getAgent() != null && conn.getAgent() instanceof TiEventSocketConnect){
		        ((TiEventSocketConnect)conn.getAgent()).connectFailed();
		    }
            	    conn.disconnect();
        	}
	}

	private void finishEvent(TiConnection conn) {
		if(tracer.InfoAvailable())
			tracer.Info("HAND_SHAKE finishEvent: " + conn + ", Thread: " + Thread.currentThread().getName() + ", Status: " + _tlsEngine.getHandshakeStatus() + ", conn.Agent = " + conn.getAgent());
		// The agent is cleared before its callback runs, so a later call returns at the null check
		// and each agent is notified at most once.
		Object conEvent = conn.getAgent();
		if (conEvent == null)
			return;
		conn.setAgent(null);
		// Hand the engine to the connection only once the handshake is over.
		if(_tlsEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
			conn.setEngine(_tlsEngine);
		}
		if (conEvent instanceof TiEventSocketAccept) {
			if(tracer.InfoAvailable())
				tracer.Info("[Listen]TLS Connection Accepted. conn: " + conn);
			((TiEventSocketAccept) conEvent).accept(conn);
		} else if (conEvent instanceof TiEventSocketConnect) {
			if(tracer.InfoAvailable())
				tracer.Info("[Connect]TLS Connection Connected. conn: " + conn);
			((TiEventSocketConnect) conEvent).connected(conn);
		}
	}

	private boolean isNotHandShaking(TiConnection conn) {
		return _tlsEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING;
	}

	public void onDisconnected(TiConnection conn) {
		if (_processer != null) {
			_processer.onDisconnected(conn);
		}
	}

	/**
	 * Delegates only when the inner processor is a TiTransactionProcesser; otherwise it returns
	 * null.
	 */
	public TiTransaction createTransaction(TiRequest request) {
		if (_processer instanceof TiTransactionProcesser)
			return ((TiTransactionProcesser) _processer).createTransaction(request);
		else
			return null;
	}
}
