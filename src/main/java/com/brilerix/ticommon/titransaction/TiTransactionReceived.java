/*
 * Callbacks from TiTransactionProcesser: one per incoming request transaction, and one when the
 * connection disconnects.
 */
package com.brilerix.ticommon.titransaction;

import com.brilerix.ticommon.ticonnection.TiConnection;

public interface TiTransactionReceived
{
	void transactionCreated(TiConnection conn, TiTransaction transaction);

	void disconnected(TiConnection conn);
}
