/*
 * Receives each accepted connection once its processor and timeout are set.
 */
package com.brilerix.ticommon.ticonnection;

public interface TiEventSocketAccept
{
	void accept(TiConnection connect);
}
