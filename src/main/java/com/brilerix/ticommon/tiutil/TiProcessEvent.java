/*
 * Sends a transaction to a processor chosen by the request's event number. Negative events go to
 * the optional default, positive events index the array, and event zero, events past the end and
 * empty slots are ignored.
 */
package com.brilerix.ticommon.tiutil;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class TiProcessEvent implements TiProcessInterface
{
	private TiProcessInterface[] _processers;

	private TiProcessInterface _default;

	public TiProcessEvent(TiProcessInterface[] processers)
	{
		this._processers = processers;
	}

	public TiProcessEvent(TiProcessInterface[] processers, TiProcessInterface defaultproccess)
	{
		this._processers = processers;
		this._default = defaultproccess;
	}

	public void setDefault(TiProcessInterface defaultproccess)
	{
		this._default = defaultproccess;
	}

	@Override
	public void process(TiConnection connection, TiTransaction transaction)
	{
		int event = transaction.getRequest().getEvent();

		// Event zero matches neither branch, so slot 0 of the array is never used.
		if (event < 0)
		{
			if (this._default != null)
			{
				this._default.process(connection, transaction);
			}
		}
		else if(event > 0){
			// For example, with an array of length 3, events 1 and 2 can be handled, but event 3
			// returns here.
			if (event >= this._processers.length)
			{
				return;
			}
			if (this._processers[event] == null)
			{
				return;
			}
			this._processers[event].process(connection, transaction);
		}
	}
}
