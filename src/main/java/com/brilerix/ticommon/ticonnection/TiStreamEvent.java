package com.brilerix.ticommon.ticonnection;

import java.nio.ByteBuffer;

/**
 * Callbacks for raw bytes received on a connection and for its disconnect.
 */
public interface TiStreamEvent
{
	void received(TiConnection connection, ByteBuffer buffer);
	void disconnected(TiConnection connection);
}
