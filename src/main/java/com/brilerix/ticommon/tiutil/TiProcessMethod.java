/*
 * Routes requests by method number. On accept, this object becomes the connection's event handler.
 * Each created transaction then goes to the processor stored at its request's method index, and a
 * disconnect goes to the separate disconnect handler with a null transaction.
 */
package com.brilerix.ticommon.tiutil;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketAccept;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;

public class TiProcessMethod implements TiEventSocketAccept, TiTransactionReceived
{
	private TiProcessInterface[] _processers;

	private TiProcessInterface _disconnected;

	public TiProcessMethod(TiProcessInterface[] processers)
	{
		this._processers = processers;
	}

	public void setOnDisconnected(TiProcessInterface disconnected)
	{
		this._disconnected = disconnected;
	}

	@Override
	public void accept(TiConnection connection)
	{
		// Without this registration, transactionCreated and disconnected would never be called for
		// the connection.
		connection.setEvent(this);
	}

	@Override
	public void transactionCreated(TiConnection connection, TiTransaction transaction)
	{
		// A method of zero or below is ignored. For example, method 2 needs an array of length 3
		// or more and a non-null slot 2.
		if (transaction.getRequest().getMethod() <= 0)
		{
			return;
		}
		if (transaction.getRequest().getMethod() >= this._processers.length)
		{
			return;
		}
		if (this._processers[transaction.getRequest().getMethod()] == null)
		{
			return;
		}
		this._processers[transaction.getRequest().getMethod()].process(connection, transaction);
	}

	@Override
	public void disconnected(TiConnection connection)
	{
		if (this._disconnected != null)
		{
			// The transaction is null here, so the disconnect handler may use only the connection.
			this._disconnected.process(connection, null);
		}
	}
}
