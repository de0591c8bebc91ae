/*
 * Turns bytes from one connection into protocol messages and routes them by kind: each incoming
 * request becomes a new TiTransaction passed to the TiTransactionReceived listener, while each
 * response is looked up by its key in a concurrent map of pending transactions and delivered to
 * it. Transactions enter that map only through putTransaction and leave through removeTransaction,
 * so a response can be matched only to a transaction that was registered first. On dispose, every
 * pending transaction is timed out, the parser and map are emptied and the instance is handed back
 * to its manager, if any. setConnection rebinds the instance with fresh parser and map state.
 */
package com.brilerix.ticommon.titransaction;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.iSocketProcesser;
import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiMessageParseException;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titrace.TiTracer;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TiTransactionProcesser implements iSocketProcesser
{
	private static final TiTracer tracer = TiTracer.create(TiTransactionProcesser.class);

	/**
	 * Set through setEvent. When null, requests still become transactions but are handed to no
	 * one, and disconnects go unreported.
	 */
	protected TiTransactionReceived _event;

	private TiConnection						_conn;
	private TiMessageParser				_parser;
	private ConcurrentHashMap<String, TiTransaction>	_transMap;
	private TiTransactionProcessManager	_manager;

	public TiTransactionProcesser(TiConnection conn)
	{
		_conn = conn;
		_parser = TiMessageParser.create();
		_transMap = new ConcurrentHashMap<String, TiTransaction>();
	}


	/**
	 * The manager given here receives this instance back at the end of dispose.
	 */
	protected TiTransactionProcesser(TiTransactionProcessManager manager, TiConnection conn)
	{
		_manager = manager;
		_conn = conn;
		_parser = TiMessageParser.create();
		_transMap = new ConcurrentHashMap<String, TiTransaction>();
	}


	/**
	 * Clearing the parser drops any partial message left from the previous connection, and
	 * clearing the map stops old keys from matching new responses.
	 */
	void setConnection(TiConnection conn)
	{
		_conn = conn;
		_parser.clear();
		_transMap.clear();
	}


	/**
	 * The new transaction is not put in the map here, so a response for it is matched only after
	 * putTransaction.
	 */
	public TiTransaction createTransaction(TiRequest request)
	{
		return new TiTransaction(_conn, this, request);
	}


	private TiTransaction getTransaction(String key)
	{
		return _transMap.get(key);
	}


	void putTransaction(TiTransaction transaction)
	{
		_transMap.put(transaction.getKey(), transaction);
	}


	void removeTransaction(String key)
	{
		_transMap.remove(key);
	}


	@Override
	public void setEvent(Object event)
	{
		// Any object that is not a TiTransactionReceived makes this cast throw ClassCastException.
		_event = (TiTransactionReceived) event;
	}


	@Override
	public void read(TiConnection conn, ByteBuffer buffer)
	{
		try
		{
			// One buffer may yield several messages, handled in list order; if parsing throws,
			// none from this buffer is dispatched.
			List<TiMessage> list = _parser.read(buffer);
			for (TiMessage msg : list)
			{
				if (msg.isRequest())
				{
					if (tracer.InfoAvailable()) tracer.Info(
							"req recv conn: " + _conn.toString() + ". key: " + msg.getMessageName() + "[" + msg.getKey() + "]" + "." + "\r\n" + msg);
					TiTransaction tran = createTransaction((TiRequest) msg);
					if (_event != null)
					{
						_event.transactionCreated(_conn, tran);
					}
				} else
				{
					TiTransaction tran = getTransaction(msg.getKey());
					if (tran != null)
					{
						if (tracer.InfoAvailable()) tracer.Info("rsp recv conn: " + _conn.toString() + ". key: " + tran.getRequest().getMessageName()
								+ "." + msg.getMessageName() + "[" + tran.getKey() + "]" + ". " + "\r\n" + msg);
						// Errors in one response handler are caught here, so the remaining
						// messages of the same buffer are still dispatched.
						try
						{
							tran.receiveResponse((TiResponse) msg);
						} catch (Throwable e)
						{
							if (tracer.ErrorAvailable()) tracer.Error("ERROR on process rsp." + "\r\n" + msg, e);
						}
					} else
					{
						// response without a pending transaction
						if (tracer.WarnAvailable()) tracer.Warn(
								"oob rsp conn: " + _conn.toString() + ". key: " + msg.getMessageName() + "[" + msg.getKey() + "]" + "." + "\r\n" + msg);
					}
				}
			}
		} catch (TiMessageParseException ex)
		{
			if (tracer.InfoAvailable()) tracer.Info("Conn: " + _conn.toString(), ex);
		}
	}


	@Override
	public void dispose(TiConnection conn)
	{
		// Iteration over a ConcurrentHashMap does not throw if entries change during the loop.
		for (TiTransaction tran : _transMap.values())
		{
			if (tracer.DebugAvailable())
				tracer.Debug("Connection " + _conn.toString() + " Closed, " + "TiMessageProcesser Dispose Transaction: " + tran.toString());
			tran.timeout();
		}
		// Cleared only after every transaction was timed out, so none is dropped silently.
		_transMap.clear();
		_parser.clear();
		_conn = null;
		// Handed back last, once all state has been emptied.
		if (_manager != null) _manager.put(this);
	}


	@Override
	public void onDisconnected(TiConnection conn)
	{
		// Only the listener is told here; pending transactions are timed out in dispose.
		if (_event != null)
		{
			_event.disconnected(conn);
		}
	}
}
