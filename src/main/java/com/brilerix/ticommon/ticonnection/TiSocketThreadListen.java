/*
 * Runs the accept loop for one server channel. Each acceptable key is drained by accepting until
 * accept returns null. Blacklisted peers are closed at once. Other clients are set to non-blocking
 * with TCP_NODELAY and the buffer sizes, wrapped in a TiTcpConnection and handed to this thread's
 * own read/write thread. The runnable in wakeupSelector then runs on the read/write pool after
 * registration, setting the processor, timeout and accept event before read interest is enabled.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.tiutil.TiUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class TiSocketThreadListen extends Thread
{
	private static final TiTracer tracer = TiTracer.create(TiSocketThreadListen.class);
	/**
	 * Static, so it is shared by every listener in the process; keys and values are the same
	 * TiUtil.getInt value of an address, and only the presence of a key matters.
	 */
	private static ConcurrentHashMap<Integer, Integer> _blackMap = new ConcurrentHashMap<Integer, Integer>();

	private iSocketProcessManager _processManager;
	private TiSocketThreadReadWrite _readWriteThread;
	private ServerSocketChannel _serverChannel;
	private InetSocketAddress _address;
	private int _bufferSize;
	private int _timeOut;
	private TiEventSocketAccept _event;
	private volatile boolean _running;
	private Selector _selector;

	TiSocketThreadListen(ServerSocketChannel serverChannel, InetSocketAddress address , int threadPoolSize, int bufferSize, int timeOut, TiEventSocketAccept event)
	{
		_readWriteThread = new TiSocketThreadReadWrite(address.toString(), threadPoolSize);
		_readWriteThread.start();
		_serverChannel = serverChannel;
		_address = address;
		_bufferSize = bufferSize;
		_timeOut = timeOut;
		_event = event;
		_running = true;

		setName("Listen: " + _address.toString());
		setPriority(MAX_PRIORITY);

		try
		{
			_selector = Selector.open();
			// Registered here, before the thread starts, so no select is running yet that could
			// block the registration.
			_serverChannel.register(_selector, SelectionKey.OP_ACCEPT);
		}
		catch(Exception e)
		{
			TiTracer trace = tracer;
			if(trace.ErrorAvailable())
				trace.Error(e);
		}
	}

	void addBlackList(InetAddress address)
	{
		if(address == null)
			return;

		Integer blackIP = TiUtil.getInt(address.getAddress());
		_blackMap.put(blackIP, blackIP);
	}

	void setEvent(TiEventSocketAccept event)
	{
		_event = event;
	}

	void setProcessManager(iSocketProcessManager processManager)
	{
		_processManager = processManager;
	}

	@Override
	public void run()
	{
		SocketChannel socketChannel = null;
		int keyCount = 0;

		while(_running)
		{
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
				trace.Debug("Listener - SelectedKeys: " + keyCount + ", RegKeys: " + _selector.keys().size());

			if(keyCount > 0)
			{
				Iterator<SelectionKey> iter = _selector.selectedKeys().iterator();
				SelectionKey key;

				while(iter.hasNext())
				{
					key = iter.next();
					iter.remove();

					if(key.isAcceptable())
					{
						// Loops until accept returns null, so one wakeup drains every pending
						// client. After a blocked client is closed, socketChannel stays non-null,
						// so continue reaches the condition and tries the next client.
						do
						{
							try
							{
								// Reset first so that an accept that throws leaves null and ends
								// the loop.
								socketChannel = null;
								socketChannel = _serverChannel.accept();

								if(socketChannel != null)
								{
									if(isBlackList(socketChannel))
									{
										socketChannel.close();
										trace = tracer;
										if(trace.WarnAvailable())
											trace.Warn("Connection: " + socketChannel.socket().getInetAddress().getHostAddress() + " is Blocked. [BLOCK], channel closed.");
										continue ;
									}
									else
									{
										socketChannel.configureBlocking(false);
										socketChannel.socket().setTcpNoDelay(true);
										socketChannel.socket().setSendBufferSize(_bufferSize);
										socketChannel.socket().setReceiveBufferSize(_bufferSize);
										final TiConnection conn = TiTcpConnection.create(socketChannel, _bufferSize);

										// This setup runs on the read/write pool only after the
										// connection has been registered there.
										conn.wakeupSelector = new Runnable()
										{
											@Override
											public void run()
											{
												conn.setProcesser(_processManager.get(conn));
												conn.setTimeOut(_timeOut);

												if(tracer.InfoAvailable())
													tracer.Info("Connection: " + conn.toString() + " is Accepted. [ACCEPT], connection timeOut: " + _timeOut);

												if(_event != null)
													_event.accept(conn);

												_readWriteThread.addReadKey(conn._selectionKey);
											}
										};

										_readWriteThread.addNewConnection(conn);
									}
								}
							}
							catch(Exception e)
							{
								trace = tracer;
								if(trace.ErrorAvailable())
									trace.Error(e);

								// A failure after accept closes that client and nulls the
								// reference, which ends the accept loop for this key until the
								// next select.
								if(socketChannel != null && socketChannel.isOpen())
								{
									try
									{
										socketChannel.close();
									}
									catch(IOException e1)
									{
										if(tracer.ErrorAvailable())
											tracer.Error(e1);
									}

									socketChannel = null;
								}
							}
						}
						while(socketChannel != null);
					}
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
			if(trace.ErrorAvailable())
				trace.Error(e);
		}
	}

	private boolean isBlackList(SocketChannel client)
	{
		int ip = TiUtil.getInt(client.socket().getInetAddress().getAddress());
		Object o = _blackMap.get(ip);
		// Falls back to the entry with the low 8 bits of the int cleared, so an entry whose low 8
		// bits are zero matches every address that differs only in those bits.
		if(o == null) o = _blackMap.get(ip & 0xFFFFFF00);

		return o != null;
	}

	void dispose()
	{
		_running = false;
		// The wakeup lets a blocked select return, so the loop sees _running as false and closes
		// the selector.
		_selector.wakeup();
		_readWriteThread.dispose();
	}
}
