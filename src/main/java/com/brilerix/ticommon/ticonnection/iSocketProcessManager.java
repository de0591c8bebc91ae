/*
 * Hands out a processor for a connection and takes processors back.
 */
package com.brilerix.ticommon.ticonnection;

public interface iSocketProcessManager  {
	public iSocketProcesser get(TiConnection conn) ;
	public void put(iSocketProcesser p);
}
