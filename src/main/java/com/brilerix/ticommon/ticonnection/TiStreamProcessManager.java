/*
 * Recycles stream processors: get reuses one returned through put, or builds a new one with this
 * manager and the connection when the queue is empty.
 */
package com.brilerix.ticommon.ticonnection;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TiStreamProcessManager implements iSocketProcessManager
{
	private ConcurrentLinkedQueue<TiStreamProcesser> _queue = new ConcurrentLinkedQueue<TiStreamProcesser>();

	@Override
	public TiStreamProcesser get(TiConnection conn)
	{
		TiStreamProcesser processer = _queue.poll();
		return processer == null ? new TiStreamProcesser(this, conn) : processer;
	}

	@Override
	public void put(iSocketProcesser processer)
	{
		// The cast means only a TiStreamProcesser can be put back; any other type throws.
		_queue.add((TiStreamProcesser) processer);
	}
}
