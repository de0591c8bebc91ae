/*
 * Starts outgoing TCP connections. The constructor launches one connect thread, which has its own
 * read/write thread and pool. Each connect call builds a TiConnector, queues it on that thread and
 * returns it at once, so the outcome arrives later through the event. Timeouts given in seconds
 * are kept in milliseconds, and dispose stops the connect thread.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiTransactionProcessManager;

public class TiSocketConnector
{
	private static final TiTracer tracer = TiTracer.create(TiSocketConnector.class);

	private int _threadPoolSize;
	private int _bufferSize;
	private int _timeOut;
	private TiSocketThreadConnect _connectorThread;

	public TiSocketConnector(int threadPoolSize, int bufferSize, int connectorTimeOutSecond)
	{
		// Uses a TiTransactionProcessManager to supply processors for new connections.
		this(new TiTransactionProcessManager(), threadPoolSize, bufferSize, connectorTimeOutSecond);
	}

	public TiSocketConnector(iSocketProcessManager processManager, int threadPoolSize, int bufferSize, int connectorTimeOutSecond)
	{
		_threadPoolSize = threadPoolSize;
		_bufferSize = bufferSize;
		_timeOut = connectorTimeOutSecond * 1000;

		if(_connectorThread == null)
		{
			_connectorThread = new TiSocketThreadConnect(processManager, _threadPoolSize, bufferSize, _timeOut);
			_connectorThread.start();
		}
	}

	public TiConnector connect(String address, TiEventSocketConnect event)
	{
		// Applies a 15 second connect timeout.
		return connect(address, 15, event);
	}

	public TiConnector connect(String address, int connectTimeOutSecond, TiEventSocketConnect event)
	{
		// Expects "host:port": for example "db:5432" gives host "db" and port 5432, while a text
		// without a colon makes addr[1] throw.
		String addr[] = address.split(":");
		return connect(addr[0], Integer.parseInt(addr[1]), _bufferSize, connectTimeOutSecond, event);
	}

	public TiConnector connect(String host, int port, int connectTimeOutSecond, TiEventSocketConnect event)
	{
		// Same as the five-argument form, but with the buffer size given to the constructor.
		TiConnector connector = new TiConnector(host, port, _bufferSize, event);
		connector.setTimeOut(connectTimeOutSecond * 1000);
		_connectorThread.addConnector(connector);

		TiTracer trace = tracer;
		if(trace.InfoAvailable())
			trace.Info("TiConnector connect to: @R/" + host + ':' + port + ", timeout: " + connectTimeOutSecond);
		return connector;
	}

	public TiConnector connect(String host, int port, int bufferSize, int connectTimeOutSecond, TiEventSocketConnect event)
	{
		TiConnector connector = new TiConnector(host, port, bufferSize, event);
		connector.setTimeOut(connectTimeOutSecond * 1000);
		_connectorThread.addConnector(connector);

		TiTracer trace = tracer;
		if(trace.InfoAvailable())
			trace.Info("TiConnector connect to: @R/" + host + ':' + port + ", timeout: " + connectTimeOutSecond);
		return connector;
	}

	public void dispose()
	{
		if(_connectorThread != null)
		{
			_connectorThread.dispose();
		}
	}
}
