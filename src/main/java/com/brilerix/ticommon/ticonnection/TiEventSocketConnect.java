/*
 * Callback for an outgoing connect attempt: the connection on success, or failure.
 */
package com.brilerix.ticommon.ticonnection;

public interface TiEventSocketConnect
{
	void connected(TiConnection connect);
	void connectFailed();
}
