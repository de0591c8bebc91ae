/*
 * Owns one selector for every connection handed to it and dispatches their I/O to a thread pool.
 * Other threads change registrations only by queueing new connections or read and write interest
 * requests and waking select. The loop applies those queues before each select. A ready key loses
 * its read or write interest before its connection's readRunnable or writeRunnable is queued, so
 * each direction has one handler at a time until addReadKey or addWriteKey adds the interest
 * again.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.tithread.TiThreadPool;
import com.brilerix.ticommon.titrace.TiTracer;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TiSocketThreadReadWrite extends Thread implements TiThreadReadWriteInterface
{
	private static final TiTracer tracer = TiTracer.create(TiSocketThreadReadWrite.class);

	private volatile Selector _selector;
	private ConcurrentLinkedQueue<TiConnection> _newConnections = new ConcurrentLinkedQueue<TiConnection>();
	private ConcurrentLinkedQueue<SelectionKey> _readKeys = new ConcurrentLinkedQueue<SelectionKey>();
	private ConcurrentLinkedQueue<SelectionKey> _writeKeys = new ConcurrentLinkedQueue<SelectionKey>();
	private volatile boolean _running;
	private TiThreadPool _threadPool;

	TiSocketThreadReadWrite(String target, int threadPoolSize)
	{
		setName("RW: " + target);
		setPriority(MAX_PRIORITY);
		_running = true;
		_threadPool = TiThreadPool.create("RW: " + target, threadPoolSize);
	}

	void addTask(Runnable runnable)
	{
		_threadPool.addTask(runnable);
	}

	@Override
	public void addNewConnection(TiConnection conn)
	{
		// The add methods queue work and wake select. _selector is null until run has opened it;
		// a connection queued before then is picked up when run first drains the queue.
		_newConnections.add(conn);
		Selector selector = _selector;
		if(selector != null)
			selector.wakeup();
	}

	@Override
	public void addReadKey(SelectionKey key)
	{
		_readKeys.add(key);
		// Unlike addNewConnection, this assumes run has already opened the selector.
		_selector.wakeup();
	}

	@Override
	public void addWriteKey(SelectionKey key)
	{
		_writeKeys.add(key);
		_selector.wakeup();
	}

	void wakeup()
	{
		_selector.wakeup();
	}

	@Override
	public void run()
	{
		try
		{
			_selector = Selector.open();
		}
		catch(IOException e)
		{
			TiTracer trace = tracer;
			if(trace.ErrorAvailable())
				trace.Error(e);
		}

		SelectionKey key;

		while(_running)
		{
			try
			{
				while(! _newConnections.isEmpty())
				{
					TiConnection conn = _newConnections.poll();
					// Registered with no interest ops; reading starts only when the connection's
					// setup task, queued just below, calls addReadKey.
					conn.register(this, _selector, 0).attach(conn);
					Runnable task = conn.wakeupSelector;
					// Cleared so that the setup task is queued only once.
					conn.wakeupSelector = null;
					_threadPool.addTask(task);
				}

				while(! _readKeys.isEmpty())
				{
					key = _readKeys.poll();
					// Keys cancelled in the meantime are skipped, since changing their interest
					// ops would throw CancelledKeyException.
					if(key.isValid())
						key.interestOps(key.interestOps() | SelectionKey.OP_READ);
				}

				while(! _writeKeys.isEmpty())
				{
					key = _writeKeys.poll();
					if(key.isValid())
						key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
				}

				if(_selector.select() > 0)
				{
					Iterator<SelectionKey> iter = _selector.selectedKeys().iterator();

					while(iter.hasNext())
					{
						key = iter.next();
						iter.remove();

						if(key.isValid())
						{
							// When both are ready, only read is handled this round; write stays in
							// the interest set and is reported again by a later select.
							if(key.isReadable())
							{
								key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
								_threadPool.addTask(((TiConnection) key.attachment()).readRunnable);
							}
							else if(key.isWritable())
							{
								key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
								_threadPool.addTask(((TiConnection) key.attachment()).writeRunnable);
							}
						}
						else
						{
							TiTracer trace = tracer;
							if(trace.WarnAvailable())
								trace.Warn("KEY CANCELLED. " + key);
							key.cancel();
						}
					}
				}
			}
			catch(Exception e)
			{
				TiTracer trace = tracer;
				if(trace.ErrorAvailable())
					trace.Error(e);
			}
		}

		try
		{
			_selector.close();
		}
		catch(IOException e)
		{
			TiTracer trace = tracer;
			if(trace.ErrorAvailable())
				trace.Error(e);
		}
	}

	void dispose()
	{
		_running = false;
		_threadPool.dispose();
		_selector.wakeup();
	}
}
