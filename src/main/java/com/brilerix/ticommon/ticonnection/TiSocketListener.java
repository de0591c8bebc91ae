/*
 * Opens non-blocking server sockets and gives each one its own listen thread, which accepts
 * clients and hands them to a read/write thread. Settings made before listen, the process manager
 * and the default accept event, are shared by every later listen call. With no process manager
 * set, the first successful listen creates a TiTransactionProcessManager and later listens reuse
 * it. Timeouts are kept in milliseconds, and dispose stops every listen thread that was started.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiTransactionProcessManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.List;

public class TiSocketListener
{
	private static final TiTracer tracer = TiTracer.create(TiSocketListener.class);

	private int _threadPoolSize;
	private int _bufferSize;
	private int _timeOut;
	private TiSocketThreadListen listenThread;
	private final List<TiSocketThreadListen> listenThreads = new ArrayList<TiSocketThreadListen>();
	private TiEventSocketAccept _event;
	private iSocketProcessManager _processManager;

	public TiSocketListener(int threadPoolSize, int bufferSize, int timeOutSecond)
	{
		_threadPoolSize = threadPoolSize;
		_bufferSize = bufferSize;
		_timeOut = timeOutSecond * 1000;
	}

	public void setProcessManager(iSocketProcessManager processManager)
	{
		_processManager = processManager;
	}

	public void setEvent(TiEventSocketAccept event)
	{
		_event = event;
	}

	public void listen(int port, int backLog)
	{
		// Uses the event from setEvent, so it must be set beforehand to be notified; a null event
		// only means no accept callback is made.
		listen(port, backLog, _event);
	}

	public void listen(String host, int backLog)
	{
		listen(host, backLog, _event);
	}

	public void listen(int port, int backLog, TiEventSocketAccept event)
	{
		// Binds to every IPv4 interface.
		listen("0.0.0.0", port, backLog, event);
	}

	public void listen(String host, int backLog, TiEventSocketAccept event)
	{
		// host must have the form "name:port"; a missing port makes addr[1] throw.
		String addr[] = host.split(":");
		listen(new InetSocketAddress(addr[0], Integer.valueOf(addr[1])), backLog, event);
	}

	public void listen(String host, int port, int backLog, TiEventSocketAccept event)
	{
		listen(new InetSocketAddress(host, port), backLog, event);
	}

	/**
	 * Each call opens a new channel and thread; listenThread holds the last one and dispose
	 * stops them all.
	 */
	public void listen(InetSocketAddress address, int backLog, TiEventSocketAccept event)
	{
		ServerSocketChannel channel = null;
		try
		{
			channel = ServerSocketChannel.open();
			channel.configureBlocking(false);
			// Set before bind, as ServerSocket requires for sizes above 64K to take effect on
			// accepted sockets.
			channel.socket().setReceiveBufferSize(_bufferSize);
			channel.socket().bind(address, backLog);

			listenThread = new TiSocketThreadListen(channel, address, _threadPoolSize, _bufferSize, _timeOut, event);

			if(_processManager == null)
				_processManager = new TiTransactionProcessManager();
			listenThread.setProcessManager(_processManager);
			listenThread.start();
			listenThreads.add(listenThread);

			TiTracer trace = tracer;
			if(trace.InfoAvailable())
				trace.Info("Tcp Listener @" + channel.socket().getLocalSocketAddress());
		}
		catch(IOException e)
		{
			// On failure the channel is closed, the error is logged and listenThread keeps its
			// previous value, possibly null.
			tracer.Error(e);
			if(channel != null)
			{
				try
				{
					channel.close();
				}
				catch(IOException ignored)
				{
				}
			}
		}
	}

	public void addBlackList(InetAddress address)
	{
		// Needs at least one successful listen. The blacklist map in the listen thread is static,
		// so the entry affects every listen thread, not only the latest.
		listenThread.addBlackList(address);
	}

	public void dispose()
	{
		for(TiSocketThreadListen t : listenThreads)
		{
			t.dispose();
		}
	}
}
