/*
 * Represents one remote peer on a shared, listening UDP channel: it owns no socket or selection
 * key, hands outgoing packets to the listen thread it was registered with, and queues incoming
 * datagrams. register stores that thread, and wakeupSelector then has it accept and start
 * receiving this connection. receive enqueues buffers and readRunnable drains them into the
 * current processor. Local, remote and timeout closes all end in closeConnection, which detaches
 * the processor once and removes this peer from the listen thread by its remote address string.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.ticleaner.TiCleanerObject;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.tiutil.TiLinkedNode;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.LinkedList;

class TiUdpMuiltplexConnection extends TiConnection {
	private static final TiTracer tracer = TiTracer.create(TiUdpMuiltplexConnection.class);
	Runnable wakeupSelector;
	private TiUDPThreadListen _udpReadWrite;
	private boolean _isConnected = true;
	/**
	 * Filled by receive and drained by readRunnable, guarded by its own monitor rather than by
	 * this.
	 */
	private LinkedList<ByteBuffer> _readQueue = new LinkedList<ByteBuffer>();
	/**
	 * Text for toString, built on the first call and reused afterwards.
	 */
	private String toString;

	static TiUdpMuiltplexConnection create(DatagramChannel channel, InetSocketAddress remoteAddress, int bufferSize) {
		final InetSocketAddress localAddress = (InetSocketAddress) channel.socket().getLocalSocketAddress();
		return new TiUdpMuiltplexConnection(localAddress, remoteAddress, bufferSize);
	}

	TiUdpMuiltplexConnection(InetSocketAddress localAddress, InetSocketAddress remoteAddress, int bufferSize) {
		initRunnable();
		_localAddress = localAddress;
		_remoteAddress = remoteAddress;
		_agent = null;
	}

	@Override
	public boolean isConnected() {
		return _isConnected;
	}

	@Override
	protected boolean receive(ByteBuffer bf) {
		synchronized (_readQueue) {
			// True only when nothing was queued before, because readRunnable leaves each buffer at
			// the head until it has been handled.
			boolean isEmpty = _readQueue.isEmpty();
			_readQueue.add(bf);
			return isEmpty;
		}
	}

	@Override
	protected void readRemoteClosed(int e) {
		if (tracer.InfoAvailable()) tracer.Info("Remote Closed[Read]: " + e + ", Conn: " + toString());
		suicide();
		// Remote closes pass true so the processor also gets onDisconnected.
		closeConnection(true);
	}

	@Override
	protected SelectionKey register(TiThreadReadWriteInterface tiThreadReadWrite, Selector selector, int bufferSize) {
		// No key is registered because reads and writes go through the shared listen thread, so
		// the thread is kept for sendBuffer and closeConnection.
		this._udpReadWrite = (TiUDPThreadListen) tiThreadReadWrite;
		return null;
	}
	
	@Override
	public boolean sendBuffer(ByteBuffer buffer, Runnable onSentSuccess, Runnable onSentFailed, String tag) {
		if (isConnected()) {
			final TiUdpDataPacket dp = TiUdpDataPacket.create(this, buffer, onSentSuccess, onSentFailed, tag);
			// True means the packet was queued, not delivered; the callbacks travel with the
			// packet.
			this._udpReadWrite.addSendPacket(dp);
			return true;
		} 
		return false;
	}

	private void initRunnable() {
		wakeupSelector = new Runnable() {
			@Override
			public void run() {
				// Clears the field before running, so this hook cannot be reached through it
				// again.
				wakeupSelector = null;
				_udpReadWrite.accept(TiUdpMuiltplexConnection.this);
				_udpReadWrite.receive(TiUdpMuiltplexConnection.this);
			}
		};
		readRunnable = new Runnable() {
			@Override
			public void run() {
				ByteBuffer bf;
				while (true) {
					synchronized (_readQueue) {
						// Peek rather than poll, so the buffer stays queued while it is processed
						// and receive sees a non-empty queue meanwhile.
						bf = _readQueue.peek();
						if (bf == null)
							return;
					}
					((Buffer) bf).flip();
					if (tracer.DebugAvailable()) tracer.Debug("Read: " + bf.hasRemaining() + ", Conn: " + TiUdpMuiltplexConnection.this.toString());
					// Reads _processer once into a local because closeConnection may clear it
					// concurrently; with no processor the buffer is dropped and keepAlive is
					// skipped.
					final iSocketProcesser sp = _processer;
					if (sp != null) {
						sp.read(TiUdpMuiltplexConnection.this, bf);
						keepAlive();
					}
					synchronized (_readQueue) {
						_readQueue.poll();
					}
				}
			}
		};
	}

	@Override
	protected void onCleanUp(TiLinkedNode<TiCleanerObject> node) {
		if (tracer.InfoAvailable()) tracer.Info("Connection Close[TimeOut], Conn: " + toString());
		closeConnection(true);
	}

	@Override
	public void close() {
		suicide();
		closeConnection(false);
	}
	
	@Override
	protected void closeConnection(boolean remoteClosed) {
		iSocketProcesser sp;
		synchronized (this) {
			// The processor is taken and cleared under the lock, so among concurrent closes only
			// one caller disposes it.
			sp = _processer;
			_processer = null;
			if (isConnected()) {
				_isConnected = false;
				this._udpReadWrite.remove(this._remoteAddress.toString());
			}
		}
		if (sp != null) {
			if (remoteClosed) {
				sp.onDisconnected(this);
			}
			sp.setEvent(null);
			sp.dispose(this);
		}
	}

	@Override
	public String toString() {
		if (this.toString == null) {
			StringBuilder builder = new StringBuilder();
			builder.append("@udp:");
			builder.append("L/").append(this.getLocalAddress().getAddress().getHostAddress()).append(":").append(this.getLocalAddress().getPort());
			builder.append(" - R/").append(this.getRemoteAddress().getAddress().getHostAddress()).append(":").append(this.getRemoteAddress().getPort());
			this.toString = builder.toString();
		}
		return this.toString;
	}
}
