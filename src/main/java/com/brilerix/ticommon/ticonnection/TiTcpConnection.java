/*
 * Drives one non-blocking TCP socket channel whose reads and writes run as tasks that the selector
 * thread schedules. readRunnable reads into a shared buffer, hands it to the processer and asks
 * the thread to re-arm read interest. sendBuffer queues packets, and writeRunnable writes one
 * packet at a time, wrapping it through the SSLEngine when one is set. A packet may take several
 * runs to finish, and each run re-arms write interest while work remains. closeConnection detaches
 * the processer, closes the channel, fails the queued packets and notifies the processer.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.titrace.TiTracer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

import javax.net.ssl.SSLEngine;

class TiTcpConnection extends TiConnection {
	private final static TiTracer tracer = TiTracer.create(TiConnection.class);
	private ByteBuffer _tlsSendBuffer;
	private SSLEngine _engine;
	private ByteBuffer _readBuffer;
	private SocketChannel _channel;
	private LinkedList<TiDataPacket> _sendQueue = new LinkedList<>();
	/**
	 * The packet currently being written, possibly only partly sent. Null together with an empty
	 * queue means no write request is outstanding.
	 */
	private TiDataPacket _sendingPacket;
	private TiThreadReadWriteInterface _readWrite;
	/**
	 * Caches the address part of toString after its first call.
	 */
	private String toString;

	protected TiTcpConnection(SocketChannel channel, int readBufferSize) {
		super();
		_channel = channel;
		initRunnable();
		// Allocates a read buffer of readBufferSize bytes, which every read reuses.
		if (_readBuffer == null || _readBuffer.array().length != readBufferSize) {
			_readBuffer = ByteBuffer.allocate(readBufferSize);
		} else {
			((Buffer) _readBuffer).clear();
		}
		_sendQueue.clear();

		// The addresses are captured once here, and toString builds its text from them.
		if (_channel != null && _channel.socket() != null) {
			_localAddress = (InetSocketAddress) _channel.socket().getLocalSocketAddress();
			_remoteAddress = (InetSocketAddress) _channel.socket().getRemoteSocketAddress();
		}
		_sendingPacket = null;
		_agent = null;
	}

	static TiConnection create(SocketChannel channel, int readBufferSize) {
		return new TiTcpConnection(channel, readBufferSize);
	}

	@Override
	public boolean isConnected() {
		return (_channel != null && _channel.socket() != null && _channel.socket().isConnected() && _channel.isOpen());
	}

	protected void addReadKey() {
		// Asks the thread that owns the selector to add OP_READ, because that thread applies
		// interest changes.
		_readWrite.addReadKey(_selectionKey);
	}

	protected void addWriteKey() {
		_readWrite.addWriteKey(_selectionKey);
	}

	@Override
	protected boolean receive(ByteBuffer data) {
		// Incoming bytes reach the processer through readRunnable rather than through this method.
		return false;
	}

	@Override
	protected SelectionKey register(TiThreadReadWriteInterface readWrite, Selector selector, int ops) {
		_readWrite = readWrite;
		try {
			// This connection becomes the key's attachment, which the selector loop casts back to
			// find readRunnable and writeRunnable. On ClosedChannelException the previous
			// _selectionKey, possibly null, is returned.
			_selectionKey = _channel.register(selector, ops, this);
			_selectionKey.attach(this);
		} catch (ClosedChannelException e) {
			if (tracer.InfoAvailable()) {
				tracer.Info("ClosedChannelException:, Conn: " + toString(), e);
			}
		}
		return _selectionKey;
	}

	@Override
	public void setEngine(SSLEngine engine) {
		_engine = engine;
		// A 32768-byte scratch buffer handed to every packet's process call together with the
		// engine.
		_tlsSendBuffer = ByteBuffer.allocate(32768);
	}

	@Override
	protected void readRemoteClosed(int returns) {
		if (tracer.InfoAvailable()) {
			tracer.Info("Remote Closed[Read]: " + returns + ", Conn: " + toString());
		}
		suicide();
		// doEvent is true, so the processer reports the disconnect.
		closeConnection(true);
	}

	@Override
	protected void closeConnection(boolean doEvent) {
		iSocketProcesser processer;
		// Swapping the processer to null under the lock lets only one caller close the connection.
		// A later call sees null and does nothing.
		synchronized (this) {
			processer = _processer;
			_processer = null;
		}

		if (processer != null) {
			if (_channel != null && _channel.isOpen()) {
				try {
					_channel.close();
					if (tracer.DebugAvailable()) {
						tracer.Debug("closeChannel(boolean doEvent), " + doEvent + ", Close Channel. " + toString());
					}
				} catch (IOException e) {
					if (tracer.WarnAvailable()) {
						tracer.Warn("closeChannel(boolean doEvent), " + doEvent + ", Close Channel. " + toString(), e);
					}
				}
			}

			LinkedList<TiDataPacket> queued;
			// The snapshot is taken under the lock, and the SendFailed callbacks then run without
			// holding it. The packets are not removed from _sendQueue.
			synchronized (_sendQueue) {
				queued = new LinkedList<>(_sendQueue);
			}
			if (tracer.InfoAvailable()) {
				tracer.Info("[CONN CLOSED], SendQueue Size: " + queued.size() + ", " + toString());
			}
			for (TiDataPacket p : queued) {
				if (p.Log != null && tracer.InfoAvailable()) {
					tracer.Info("[CONN CLOSED]" + p.Log);
				}
				if (p.SendFailed != null) {
					p.SendFailed.run();
				}
			}
			if (doEvent) {
				processer.onDisconnected(this);
			}
			// Clearing the event before dispose keeps a reused processer from delivering to the
			// old event.
			processer.setEvent(null);
			processer.dispose(this);
			// Closing the channel cancels its key, and the wakeup makes select return so the
			// selector drops that key.
			if (_selectionKey != null && _selectionKey.selector() != null) {
				_selectionKey.selector().wakeup();
			}
		}
	}

	@Override
	public String toString() {
		// Built once and cached, while the agent part is appended on every call.
		if (toString == null) {
			toString = "@tcp:" + "L/" + getLocalAddress().getAddress().getHostAddress() + ":"
					+ getLocalAddress().getPort() + " - " + "R/" + getRemoteAddress().getAddress().getHostAddress()
					+ ":" + getRemoteAddress().getPort();
		}

		return _agent != null ? toString + ", Agent: " + _agent.toString() : toString;
	}

	@Override
	public boolean sendBuffer(ByteBuffer data, Runnable sendSuccess, Runnable sendFailed, String log) {
		// When not connected, sendFailed runs synchronously on the caller's thread and false is
		// returned. For example, with nothing sending and an empty queue, the first packet
		// requests a write, and a second packet is only queued.
		if (isConnected()) {
			TiDataPacket packet = TiDataPacket.create(data, sendSuccess, sendFailed, log);
			synchronized (_sendQueue) {
				// Only request a write when nothing is pending; otherwise the running writer picks it up
				if (_sendingPacket == null && _sendQueue.isEmpty()) {
					_sendQueue.add(packet);
					addWriteKey();
				} else {
					_sendQueue.add(packet);
				}
				return true;
			}
		} else {
			if (sendFailed != null) {
				sendFailed.run();
			}
			return false;
		}
	}

	private void initRunnable() {
		readRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					((Buffer) _readBuffer).clear();
					int returns = _channel.read(_readBuffer);
					if (tracer.DebugAvailable()) {
						tracer.Debug("Read: " + returns + ", Conn: " + TiTcpConnection.this);
					}
					((Buffer) _readBuffer).flip();
					// Only a positive count is processed. A return of 0 or -1 (end of stream) is
					// handled as a remote close, and readRemoteClosed gets -2 for an IOException
					// or -3 for any other exception, including one thrown by the processer.
					if (returns > 0) {
						_processer.read(TiTcpConnection.this, _readBuffer);
						keepAlive();
						// Read interest is re-armed only after the processer returns, so the next
						// read does not reuse the shared buffer while it is still in use.
						addReadKey();
					} else {
						readRemoteClosed(returns);
					}
				} catch (IOException ex) {
					if (tracer.WarnAvailable()) {
						tracer.Warn("Read IOEx, Conn: " + TiTcpConnection.this.toString() + ", "
								+ ex.getLocalizedMessage());
					}
					readRemoteClosed(-2);
				} catch (Exception ex) {
					if (tracer.WarnAvailable()) {
						tracer.Warn("Read ProcessEx, Conn: " + TiTcpConnection.this.toString(), ex);
					}
					readRemoteClosed(-3);
				}
			}
		};

		writeRunnable = new Runnable() {
			@Override
			public void run() {
				// A new packet is taken only when none is in progress, so a partly written packet
				// stays in _sendingPacket across runs.
				synchronized (_sendQueue) {
					if (_sendingPacket == null && !_sendQueue.isEmpty()) {
						_sendingPacket = _sendQueue.poll();
					}
				}
				if (_sendingPacket == null) {
					return;
				}
				int returns = 0;
				TiDataPacket sendingPacket = _sendingPacket;
				try {
					// Without an engine the raw buffer is written. With one, process is called
					// with the engine and the TLS buffer before every write.
					if (_engine == null) {
						returns = _channel.write(sendingPacket.Buffer);
					} else {
						if (tracer.DebugAvailable()) {
							long tick = System.currentTimeMillis();
							sendingPacket.process(_engine, _tlsSendBuffer);
							returns = _channel.write(sendingPacket.Buffer);
							tracer.Debug("Writed: " + returns + ", Conn: " + TiTcpConnection.this + ", WRAP time: "
									+ (System.currentTimeMillis() - tick));
						} else {
							sendingPacket.process(_engine, _tlsSendBuffer);
							returns = _channel.write(sendingPacket.Buffer);
						}

					}
					if (returns > 0) {
						keepAlive();
					}
				} catch (IOException e) {
					if (tracer.InfoAvailable()) {
						tracer.Info("Write: IOEx. Conn: " + TiTcpConnection.this + ", " + e.getLocalizedMessage());
						if (sendingPacket.Log != null) {
							tracer.Info("[IOEx]Write: " + returns + ", Conn: " + TiTcpConnection.this + ", \r\n"
									+ sendingPacket.Log);
						} else if (tracer.InfoAvailable()) {
							tracer.Info("[IOEx]Write: " + returns + ", Conn: " + TiTcpConnection.this);
						}
					}
					// On an IOException the packet fails, is cleared and dropped, and the
					// connection is closed with a disconnect event.
					if (sendingPacket.SendFailed != null) {
						sendingPacket.SendFailed.run();
					}
					sendingPacket.clear();
					_sendingPacket = null;
					try {
						_channel.close();
					} catch (IOException e1) {
						if (tracer.ErrorAvailable()) {
							tracer.Info("Write, Close: IOException. Conn: " + TiTcpConnection.this + ", "
									+ e1.getLocalizedMessage());
						}
					}
					suicide();
					closeConnection(true);
					return;
				} catch (Exception e) {
					if (tracer.InfoAvailable()) {
						tracer.Info("Write: Ex. Conn: " + TiTcpConnection.this, e);
						if (sendingPacket.Log != null) {
							tracer.Info("[Ex]Write: " + returns + ", Conn: " + TiTcpConnection.this + ", \r\n"
									+ sendingPacket.Log, e);
						} else if (tracer.InfoAvailable()) {
							tracer.Info("[Ex]Write: " + returns + ", Conn: " + TiTcpConnection.this);
						}
					}
					if (sendingPacket.SendFailed != null) {
						sendingPacket.SendFailed.run();
					}
					sendingPacket.clear();
					_sendingPacket = null;
					try {
						_channel.close();
					} catch (IOException e1) {
						if (tracer.ErrorAvailable()) {
							tracer.Info("Write Exception, Close: IOException. Conn: " + TiTcpConnection.this + ", "
									+ e1.getLocalizedMessage());
						}
					}
					return;
				}
				if (returns > 0) {
					keepAlive();
				}
				// After a partial write the packet is not finished, so it stays in place. For
				// example, if 6000 of 10000 bytes are written, write interest is re-armed and the
				// next run sends the remaining 4000.
				if (sendingPacket.isFinished()) {
					if (sendingPacket.Log != null) {
						tracer.Info("Write Success: " + returns + ", Conn: " + TiTcpConnection.this + ", \r\n"
								+ sendingPacket.Log);
					}
					if (sendingPacket.SendSuccess != null) {
						sendingPacket.SendSuccess.run();
					}
					sendingPacket.clear();
				}
				// _sendingPacket is non-null here because the method returned earlier otherwise.
				// Once it is emptied the next packet is taken, and when none remains it becomes
				// null, so the next sendBuffer requests a write.
				synchronized (_sendQueue) {
					if (_sendingPacket.isEmpty()) {
						_sendingPacket = _sendQueue.poll();
					}
					if (_sendingPacket != null) {
						addWriteKey();
					}
				}
			}
		};
	}
}
