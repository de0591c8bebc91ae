/*
 * Runs one selector loop for UDP connections. Other threads put new connections and read or write
 * requests on concurrent queues and wake the selector, and the loop applies them on its own thread
 * at the start of each pass. A ready key has its interest bit cleared, and the connection's
 * runnable is submitted to the pool. That runnable re-arms the key through addReadKey or
 * addWriteKey. dispose stops the loop, which then closes the selector.
 */
package com.brilerix.ticommon.ticonnection;

import com.brilerix.ticommon.tithread.TiThreadPool;
import com.brilerix.ticommon.titrace.TiTracer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

class TiUDPThreadConnect extends Thread implements TiThreadReadWriteInterface {
	private final static TiTracer tracer = TiTracer.create(TiUDPThreadConnect.class);
	private InetSocketAddress _address;
	private int _timeOut;
	private ConcurrentLinkedQueue<TiConnection> _newConn = new ConcurrentLinkedQueue<TiConnection>();
	private ConcurrentLinkedQueue<SelectionKey> _writeList = new ConcurrentLinkedQueue<SelectionKey>();
	private ConcurrentLinkedQueue<SelectionKey> _readList = new ConcurrentLinkedQueue<SelectionKey>();
	private Selector _selector;
	private TiThreadPool _pool;
	private volatile boolean _running;

	TiUDPThreadConnect(InetSocketAddress address, int threadPoolSize, int timeOut) {
		super();
		_address = address;
		_timeOut = timeOut;
		_running = true;
		_pool = TiThreadPool.create("UDP:" + address.toString(), threadPoolSize);
		setName("UDP Connect: " + _address.toString());
		setPriority(Thread.MAX_PRIORITY);
		// If opening fails, the error is only traced.
		try {
			_selector = Selector.open();
		} catch (Exception e) {
			if (tracer.ErrorAvailable()) {
				tracer.Error(e);
			}
		}
	}

	@Override
	public void addNewConnection(TiConnection connectionUDP) {
		_newConn.add(connectionUDP);
		// The wakeup makes a blocked select return, so the new connection is registered on the
		// next pass.
		_selector.wakeup();
	}

	void dispose() {
		_running = false;
		_pool.dispose();
		// The wakeup lets the loop see _running is false, leave and close the selector.
		_selector.wakeup();
	}

	@Override
	public void addWriteKey(SelectionKey key) {
		_writeList.add(key);
		_selector.wakeup();
	}

	@Override
	public void addReadKey(SelectionKey key) {
		_readList.add(key);
		_selector.wakeup();
	}

	@Override
	public void run() {
		while (_running) {
			while (!_newConn.isEmpty()) {
				TiConnection conn = _newConn.poll();
				conn.setTimeOut(_timeOut);
				// Registered with no interest ops, so nothing is selected until a read or write is
				// requested. wakeupSelector is cleared before it is submitted, so it runs once.
				conn.register(this, _selector, 0);
				Runnable r = conn.wakeupSelector;
				conn.wakeupSelector = null;
				_pool.addTask(r);
			}
			try {
				while (!_writeList.isEmpty()) {
					SelectionKey key = _writeList.poll();
					// OR keeps any read interest already set.
					key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);

				}
				while (!_readList.isEmpty()) {
					SelectionKey key = _readList.poll();
					key.interestOps(key.interestOps() | SelectionKey.OP_READ);
				}

			} catch (CancelledKeyException ex) {
				// Happen when channel is closed during processing
			}

			try {
				int selectedKeysCount = _selector.select();
				if (tracer.DebugAvailable()) {
					tracer.Debug("Connect - SelectedKeys: " + selectedKeysCount + ", RegKeys: " + _selector.keys().size());
				}
				if (selectedKeysCount > 0) {
					Set<SelectionKey> selectedKeys = _selector.selectedKeys();
					Iterator<SelectionKey> iterator = selectedKeys.iterator();
					while (iterator.hasNext()) {
						SelectionKey key = iterator.next();
						iterator.remove();

						// Read takes precedence. If both are ready, only the read task is
						// submitted, and the still-set write bit makes the key selectable again on
						// a later pass.
						if (key.isReadable()) {
							// The bit is cleared before dispatch so the key is not selected again
							// while the task runs.
							key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
							TiConnection conn = (TiConnection) key.attachment();
							_pool.addTask(conn.readRunnable);
						} else if (key.isWritable()) {
							key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
							TiConnection conn = (TiConnection) key.attachment();
							_pool.addTask(conn.writeRunnable);
						}
					}
				}
			} catch (Exception e) {
				if (tracer.ErrorAvailable()) {
					tracer.Error(e);
				}
			}
		}
		try {
			_selector.close();
		} catch (IOException e) {
			if (tracer.ErrorAvailable()) {
				tracer.Error(e);
			}
		}
	}

}
