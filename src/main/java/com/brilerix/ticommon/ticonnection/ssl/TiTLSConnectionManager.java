/*
 * Creates a separate TiTLSConnection for each TiConnection, each with a new SSLEngine from the
 * shared SSLContext in the configured client or server mode. Inner processors come from
 * _processManager, which is a TiTransactionProcessManager unless setProcessManager replaces it.
 */
package com.brilerix.ticommon.ticonnection.ssl;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketAccept;
import com.brilerix.ticommon.ticonnection.iSocketProcessManager;
import com.brilerix.ticommon.ticonnection.iSocketProcesser;
import com.brilerix.ticommon.titransaction.TiTransactionProcessManager;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class TiTLSConnectionManager implements iSocketProcessManager {
	private iSocketProcessManager _processManager;
	private SSLContext _context;
	private TiEventSocketAccept _event;
	private boolean _clientMode;

	TiTLSConnectionManager(SSLContext context, boolean clientMode) {
		_processManager = new TiTransactionProcessManager();
		_context = context;
		_clientMode = clientMode;
	}

	/**
	 * The accept event is attached after the constructor, which may already have started the
	 * handshake; with no event set, the connection's agent is left unchanged.
	 */
	public TiTLSConnection get(TiConnection conn) {
		SSLEngine engine = _context.createSSLEngine();
		engine.setUseClientMode(_clientMode);
		TiTLSConnection client = new TiTLSConnection(conn, engine, _processManager);
		if (_event != null) {
			conn.setAgent(_event);
		}
		return client;
	}

	@Override
	public void put(iSocketProcesser processer) {
	}

	public void setProcessManager(iSocketProcessManager processManager) {
		this._processManager = processManager;
	}

	public void setEvent(TiEventSocketAccept event) {
		_event = event;
	}
}
