/*
 * Sets up UDP endpoints: listen binds a nonblocking datagram channel and starts a new listen
 * thread on it, while connect opens a channel per peer, wraps it in a connection and queues it on
 * one shared connect thread. A process manager, created on first use if none was set, supplies
 * processors for both paths, so setProcessManager must come before listen or connect to reach
 * them. dispose stops every listen thread that was started and the connect thread.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiTransactionProcessManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.List;

public class TiUdpSocket {
	private int _threadPoolSize;
	private int _bufferSize;
	private int _timeOut;
	
	private TiEventSocketAccept _event;
	private iSocketProcessManager _processManager;
	private TiUDPThreadListen listenThread;
	private final List<TiUDPThreadListen> listenThreads = new ArrayList<TiUDPThreadListen>();
	private TiUDPThreadConnect connectThread;

	private static final TiTracer tracer = TiTracer.create(TiSocketListener.class);
	
	public TiUdpSocket(int threadPoolSize, int bufferSize, int timeOut) {
		this._threadPoolSize = threadPoolSize;
		this._bufferSize = bufferSize;
		// The timeout is given in seconds and kept in milliseconds, so 30 becomes 30000.
		this._timeOut = timeOut * 1000;
	}
	
	public void setProcessManager(iSocketProcessManager processManager) {
		this._processManager = processManager;
	}
	
	public void setEvent(TiEventSocketAccept event) {
		this._event = event;
	}
	
	public void listen(int port) {
		listen(port, _event);
	}
	
	public void listen(String bindAddress) {
		listen(bindAddress, _event);
	}
	
	public void listen(int port, TiEventSocketAccept event) {
		// Binds on all local interfaces.
		listen("0.0.0.0", port, event);
	}
	
	public void listen(String bindAddress, TiEventSocketAccept event) {
		final String[] remote = bindAddress.split(":");
		listen(new InetSocketAddress(remote[0], Integer.valueOf(remote[1])), event);
	}
	
	public void listen(String host, int port, TiEventSocketAccept event) {
		listen(new InetSocketAddress(host, port), event);
	}
	
	public void listen(InetSocketAddress address, TiEventSocketAccept event) {
		DatagramChannel udp = null;
		try {
			udp = DatagramChannel.open();
			udp.configureBlocking(false);
			// low-delay type of service
			udp.socket().setTrafficClass(0x10);
			udp.socket().setSendBufferSize(this._bufferSize);
			udp.socket().setReceiveBufferSize(this._bufferSize);
			udp.socket().bind(address);
			// Each call starts its own listen thread: listenThread holds only the latest one,
			// while listenThreads keeps all of them for dispose.
			this.listenThread = new TiUDPThreadListen(udp, address, this._threadPoolSize, this._bufferSize, this._timeOut, event);
			if (this._processManager == null) {
				this._processManager = new TiTransactionProcessManager();
			}
			this.listenThread.setProcessManager(this._processManager);
			this.listenThread.start();
			this.listenThreads.add(this.listenThread);
			if (tracer.InfoAvailable()) tracer.Info("Udp Listener @" + udp.socket().getLocalSocketAddress());
		} catch (IOException e) {
			tracer.Error(e);
			closeQuietly(udp);
		}
	}

	public void connect(String host, int port, TiEventSocketConnect event, boolean broadcast) {
		connect(new InetSocketAddress(host, port), event, broadcast);
	}
	
	public void connect(String host, int port, TiEventSocketConnect event) {
		connect(new InetSocketAddress(host, port), event, false);
	}
	
	public void connect(InetSocketAddress address, TiEventSocketConnect event, boolean broadcast) {
		DatagramChannel udp = null;
		try {
			if (this._processManager == null) {
				this._processManager = new TiTransactionProcessManager();
			}
			// One connect thread serves all outgoing connections: it is built with the first
			// target address and reused by later calls.
			if (this.connectThread == null) {
				this.connectThread = new TiUDPThreadConnect(address, this._threadPoolSize, this._timeOut);
				this.connectThread.start();
			}
			
			udp = DatagramChannel.open();
			udp.configureBlocking(false);
			// low-delay type of service
			udp.socket().setTrafficClass(0x10);
			udp.socket().setSendBufferSize(this._bufferSize);
			udp.socket().setReceiveBufferSize(this._bufferSize);
			// Binds to an ephemeral local port, then connect fixes the peer so the channel
			// exchanges datagrams only with that address.
			udp.socket().bind(null);
			udp.socket().setBroadcast(broadcast);
			udp.socket().connect(address);
			final TiConnection conn = TiUdpConnection.create(udp, this._bufferSize);
			conn.setProcesser(this._processManager.get(conn));
			// Reports the connection to the caller's event first, and only then adds its selection
			// key for reads on the connect thread.
			conn.wakeupSelector = new Runnable() {
				@Override
				public void run() {
					if (tracer.InfoAvailable()) tracer.Info("Udp Connect: " + conn);
					event.connected(conn);
					TiUdpSocket.this.connectThread.addReadKey(conn._selectionKey);
				}
			};
			this.connectThread.addNewConnection(conn);
		} catch (IOException e) {
			tracer.Error(e);
			closeQuietly(udp);
		}
	}
	
	private static void closeQuietly(DatagramChannel udp) {
		if (udp == null) return;
		try {
			udp.close();
		} catch (IOException ignored) {
		}
	}
	
	public void dispose() {
		for (TiUDPThreadListen t : this.listenThreads) {
			t.dispose();
		}
		if (this.connectThread != null) {
			this.connectThread.dispose();
		}
	}
}
