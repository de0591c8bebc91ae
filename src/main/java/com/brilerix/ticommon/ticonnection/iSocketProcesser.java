/*
 * Callbacks a connection drives: read gets incoming data, onDisconnected reports a lost peer, and
 * dispose releases the processor.
 */
package com.brilerix.ticommon.ticonnection;

import java.nio.ByteBuffer;

public interface iSocketProcesser {
	public abstract void read(TiConnection connection, ByteBuffer data);

	public abstract void onDisconnected(TiConnection connection);

	public abstract void dispose(TiConnection connection);

	public abstract void setEvent(Object o);
}
