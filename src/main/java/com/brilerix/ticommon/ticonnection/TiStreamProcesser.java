/*
 * Adapts socket reads to a stream event by passing each received buffer straight to the event. A
 * disconnect is reported only while an event is still set, and dispose hands this processer back
 * to its manager for reuse.
 */
package com.brilerix.ticommon.ticonnection;

import java.nio.ByteBuffer;

public class TiStreamProcesser implements iSocketProcesser {
	private TiStreamProcessManager _manager;
	private TiStreamEvent _event;

	public TiStreamProcesser(TiStreamProcessManager parent, TiConnection conn) {
		_manager = parent;
	}

	@Override
	public void setEvent(Object event) {
		_event = (TiStreamEvent) event;
	}

	@Override
	public void read(final TiConnection connection, ByteBuffer data) {
		_event.received(connection, data);
	}

	@Override
	public void dispose(TiConnection conn) {
		// Return this processer to its manager for reuse
		_manager.put(this);
	}

	@Override
	public void onDisconnected(TiConnection connection) {
		// The field is read once into a local, so a concurrent setEvent(null) between the check
		// and the call cannot cause a null dereference.
		TiStreamEvent event = _event;
		if (event != null) {
			event.disconnected(connection);
		}
	}
}
