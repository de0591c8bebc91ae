/*
 * Keeps a fixed set of TiThread workers that are started in the constructor and stay alive until
 * dispose. addTask hands each task to an idle worker taken from a concurrent queue. Workers rejoin
 * that queue through put after each task. When no worker is idle, a random worker gets the task
 * appended to its own queue, so the task waits behind that worker's earlier tasks.
 */
package com.brilerix.ticommon.tithread;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TiThreadPool {
	private TiThread[] _threadArray;
	private ConcurrentLinkedQueue<TiThread> _threads = new ConcurrentLinkedQueue<TiThread>();
	private Random _random;

	public static TiThreadPool create(String prefix, int threadNum) {
		return new TiThreadPool(prefix, threadNum);
	}

	private TiThreadPool(String prefix, int threadNum) {
		// The array holds every worker, busy or idle; the queue holds only the ones that have
		// reported themselves idle.
		_threadArray = new TiThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			_threadArray[i] = new TiThread(this, prefix + "-" + i);
			_threadArray[i].start();
			_threads.add(_threadArray[i]);
		}
		_random = new Random(System.nanoTime());
	}

	public int size() {
		return _threadArray.length;
}

	public void addTask(Runnable task) {
		take().addTask(task);
	}

	private TiThread take() {
		TiThread thread = _threads.poll();
		if (thread == null)
			thread = _threadArray[_random.nextInt(_threadArray.length)];
		return thread;
	}

	/**
	 * Package-private: TiThread calls this after each task to mark itself idle again.
	 */
	void put(TiThread thread) {
		_threads.add(thread);
	}

	public void dispose() {
		for (TiThread thread : _threadArray) {
			thread.dispose();
		}
	}
}
