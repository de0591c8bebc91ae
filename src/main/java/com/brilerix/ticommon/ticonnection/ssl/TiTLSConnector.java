/*
 * Relays connect outcomes: on success it installs the wrapped event as the connection's agent
 * instead of calling it, and it forwards failure directly.
 */
package com.brilerix.ticommon.ticonnection.ssl;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;

public class TiTLSConnector implements TiEventSocketConnect {
	private TiEventSocketConnect _event;

	public TiTLSConnector(TiEventSocketConnect event) {
		_event = event;
	}

	public void connected(TiConnection conn) {
		conn.setAgent(_event);
	}

	public void connectFailed() {
		_event.connectFailed();
	}

}
