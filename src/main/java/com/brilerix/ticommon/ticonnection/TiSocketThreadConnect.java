/*
 * Runs the selector loop for outgoing connections. Connectors queued by addConnector are
 * registered on this thread's selector. When a channel becomes connectable, the connect is
 * finished, wrapped in a TiTcpConnection and handed to the read/write thread. The runnable stored
 * in wakeupSelector then runs on that thread's pool after registration, setting the processor,
 * timeout and connected callback before read interest is enabled. Each failure path cancels the
 * key and the connector and queues connectFailed on the pool. dispose stops the loop and the
 * read/write thread.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.titrace.TiTracer;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TiSocketThreadConnect extends Thread
{
	private static final TiTracer tracer = TiTracer.create(TiSocketThreadConnect.class);

	private ConcurrentLinkedQueue<TiConnector> _queue = new ConcurrentLinkedQueue<TiConnector>();
	private TiSocketThreadReadWrite _readWriteThread;
	private volatile boolean _running;
	private iSocketProcessManager _processerManager;
	private int _bufferSize;
	private int _timeOut;
	private Selector _selector;

	TiSocketThreadConnect(iSocketProcessManager processorManager, int threadPoolSize, int bufferSize, int timeOut)
	{
		_readWriteThread = new TiSocketThreadReadWrite("TiConnector", threadPoolSize);
		_readWriteThread.start();
		_running = true;
		_processerManager = processorManager;
		_bufferSize = bufferSize;
		_timeOut = timeOut;

		setName("TiConnector");
		setPriority(MAX_PRIORITY);

		try
		{
			_selector = Selector.open();
		}
		catch(Exception e)
		{
			TiTracer trace = tracer;
			if(trace.ErrorAvailable())
				trace.Error(e);
		}
	}

	void addConnector(TiConnector connector)
	{
		_queue.add(connector);
		// The wakeup breaks a blocking select so that run drains the queue, which keeps
		// registration on the loop thread instead of blocking against a select in progress.
		_selector.wakeup();
	}

	void addTask(Runnable runnable)
	{
		_readWriteThread.addTask(runnable);
	}

	@Override
	public void run()
	{
		TiConnector connector = null;
		int keyCount = 0;

		while(_running)
		{
			// Drains every queued connector before selecting; the connector is attached to its key
			// so the select loop can recover it.
			while((connector = _queue.poll()) != null)
			{
				try
				{
					connector.connect(_selector).attach(connector);
				}
				catch(Exception e)
				{
					TiTracer trace = tracer;
					if(trace.WarnAvailable())
						trace.Warn("TiConnector Connect Error, " + e.getLocalizedMessage() + ", connector: " + connector);

					connector.cancelConnect();
					_readWriteThread.addTask(connector.connectFailed);
				}
			}

			try
			{
				keyCount = _selector.select();
			}
			catch(Exception e)
			{
				TiTracer trace = tracer;
				if(trace.ErrorAvailable())
					trace.Error(e);
			}

			TiTracer trace = tracer;
			if(trace.DebugAvailable())
				trace.Debug("Connector - SelectedKeys: " + keyCount + ", RegKeys: " + _selector.keys().size());

			if(keyCount > 0)
			{
				SelectionKey key;
				SocketChannel socketChannel;

				Iterator<SelectionKey> iter = _selector.selectedKeys().iterator();
				while(iter.hasNext())
				{
					key = iter.next();
					final TiConnector finalConnector = (TiConnector) key.attachment();
					// Keys are removed from the selected set by hand, because a Selector never
					// clears that set itself.
					iter.remove();
					// remembered for the log written if the selector fails to close
					connector = finalConnector;

					try
					{
						if(key.isConnectable())
						{
							socketChannel = (SocketChannel) key.channel();
							// finishConnect returns false while the connect is still pending; that
							// path falls through to the failure steps below.
							if(socketChannel.finishConnect())
							{
								finalConnector.finishConnect();
								final TiConnection finalConn = TiTcpConnection.create(socketChannel, _bufferSize);
								// This deferred setup runs on the read/write pool only after that
								// thread has registered the connection on its own selector.
								finalConn.wakeupSelector = new Runnable()
								{
									@Override
									public void run()
									{
										finalConn.setProcesser(_processerManager.get(finalConn));
										finalConn.setTimeOut(_timeOut);
										if(tracer.InfoAvailable())
											tracer.Info("Connection: " + finalConn.toString() + " is Connected. [CONNECT], connection timeOut: " + _timeOut);

										finalConnector.connected(finalConn);
										_readWriteThread.addReadKey(finalConn._selectionKey);
									}
								};
								// This selector's key is cancelled because the channel now belongs
								// to the read/write thread's selector; continue skips the failure
								// steps below.
								key.cancel();
								_readWriteThread.addNewConnection(finalConn);
								continue;
							}
							else
							{
								trace = tracer;
								if(trace.InfoAvailable())
									trace.Info("Connect to: " + finalConnector + " is Failed. [CONNECT]");
							}
						}
					}
					catch(IOException e)
					{
						trace = tracer;
						if(trace.InfoAvailable())
							trace.Info("Connect to: " + finalConnector + " is Failed. [CONNECT], " + e.getLocalizedMessage());
					}
					catch(Exception e)
					{
						trace = tracer;
						if(trace.ErrorAvailable())
							trace.Error(e);
					}

					// Reached for a pending, unconnectable or failed key.
					key.cancel();
					finalConnector.cancelConnect();
					_readWriteThread.addTask(finalConnector.connectFailed);
				}
			}
		}

		try
		{
			_selector.close();
		}
		catch(IOException e)
		{
			TiTracer trace = tracer;
			if(trace.InfoAvailable())
				trace.Info("_selector.close(), " + connector + " is Failed. [CONNECT], " + e.toString());
		}
	}

	public void dispose()
	{
		_running = false;
		_selector.wakeup();
		_readWriteThread.dispose();
	}
}
