/*
 * A single callback taking a connection and a transaction. TiProcessMethod calls it with a null
 * transaction when a connection drops.
 */
package com.brilerix.ticommon.tiutil;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.titransaction.TiTransaction;

public abstract interface TiProcessInterface
{
	public abstract void process(TiConnection connection, TiTransaction transaction);
}
