/*
 * A worker thread that runs tasks one at a time from its own blocking queue and then puts itself
 * back in its owning pool's idle queue. A task that throws, whether an Exception or an Error, is
 * logged at Error level and does not end the loop. dispose clears the running flag and queues an
 * empty task, which wakes the worker so it exits after that task.
 */
package com.brilerix.ticommon.tithread;

import com.brilerix.ticommon.titrace.TiTracer;

import java.util.concurrent.LinkedBlockingQueue;

public class TiThread extends Thread {
	private LinkedBlockingQueue<Runnable> _queue = new LinkedBlockingQueue<Runnable>();
	private TiThreadPool _pool;
	private boolean _running;
	private static TiTracer tracer = TiTracer.create(TiThread.class);
	public TiThread(TiThreadPool pool, String name) {
		this.setPriority(MAX_PRIORITY);
		this.setName(name);
		_pool = pool;
	}

	public void addTask(Runnable task) {
		_queue.add(task);
	}

	@Override
	public void run() {
		_running = true;
		// Both catch blocks keep the worker alive, so one failing task cannot stop later tasks on
		// this thread.
		while (_running) {
			try {
				// Blocks until a task arrives; an interrupt here lands in the Exception catch, and
				// the loop goes on while the flag is still set.
				Runnable task = _queue.take();
				if(task != null)
					task.run();
			}catch( Exception e) {
				if (tracer.ErrorAvailable()) {
					tracer.Error(e);
				}
			} catch( Throwable e) {
				if (tracer.ErrorAvailable()) {
					tracer.Error(e);
				}
			} finally {
				// return this thread to the pool's idle queue after each task
				if (_running)
					_pool.put(this);
			}
		}
	}

	public void dispose() {
		_running = false;
		// wake the blocked take() so the loop can exit
		_queue.add(new Runnable() {
			@Override
			public void run() {

			}
		});
	}
}
