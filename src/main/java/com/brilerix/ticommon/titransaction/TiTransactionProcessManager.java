/*
 * Recycling pool of TiTransactionProcesser objects for connections. get reuses a returned
 * processer and rebinds it to the new connection, or creates one when the queue is empty; put
 * hands a processer back for reuse. The queue is lock-free, so get and put may run on any thread.
 */
package com.brilerix.ticommon.titransaction;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.iSocketProcessManager;
import com.brilerix.ticommon.ticonnection.iSocketProcesser;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TiTransactionProcessManager implements iSocketProcessManager {
	private final ConcurrentLinkedQueue<TiTransactionProcesser> _queue = new ConcurrentLinkedQueue<TiTransactionProcesser>();

	public TiTransactionProcessManager(){
	}

	@Override
	public TiTransactionProcesser get(TiConnection conn) {
		TiTransactionProcesser processer = _queue.poll();
		if (processer == null)
		{
			processer = new TiTransactionProcesser(this, conn);
		}else
		{
			processer.setConnection(conn);
		}
		return processer;
	}

	@Override
	public void put(iSocketProcesser processer) {
		// The cast needs every processer handed back to be a TiTransactionProcesser; any other
		// iSocketProcesser type throws ClassCastException here.
		_queue.add((TiTransactionProcesser)processer);
	}
}
