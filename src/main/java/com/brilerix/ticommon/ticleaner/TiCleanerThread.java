/*
 * Runs the cleanup loop. Each pass walks every registered interval list from its head, removes
 * heads whose idle time has reached the interval and queues their cleanup on a thread pool. It
 * then waits until the soonest remaining head is due, or one hour when nothing is registered.
 * Registration calls wakeup to cut a wait short, and dispose stops the loop and the pool.
 */
package com.brilerix.ticommon.ticleaner;

import com.brilerix.ticommon.tithread.TiThreadPool;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.tiutil.TiCallback;
import com.brilerix.ticommon.tiutil.TiLinkedList;
import com.brilerix.ticommon.tiutil.TiLinkedNode;

public class TiCleanerThread extends Thread {

    private static final long DEFAULT_SLEEP = 60 * 60 * 1000;

    private static final TiTracer tracer = TiTracer.create(TiCleanerThread.class);

    private boolean _running;
    private TiThreadPool _pool;

    private long _sleep;
    /**
     * Holds the wait in progress, which wakeup compares against; it is reset to one hour between
     * waits.
     */
    private long _realSleep;
    /**
     * Set by wakeup so that a wake-up arriving outside the wait is not lost: the next wait is
     * skipped instead.
     */
    private boolean _wakeup;

    TiCleanerThread(int maxThreads) {
        _pool = TiThreadPool.create("TiCleaner", maxThreads);
        this.setName("TiCleanerThread");
        this.setPriority(10);
        _realSleep = DEFAULT_SLEEP;
        _running = true;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis(), end = 0;
        int count = 0;
        int clean = 0;
        while (_running) {
            _sleep = DEFAULT_SLEEP;
            for (TiCleanerContainer container : TiCleaner.List) {
                TiLinkedList<TiCleanerObject> list = container.List;
                TiLinkedNode<TiCleanerObject> node = list.getFirst();
                while (node != null) {
                    if (tracer.DebugAvailable()) count++;
                    // Only the head of each list is checked, so the head is treated as the entry
                    // that has been idle longest.
                    long expire = node.object().getExpire();
                    // Time left before this node expires. A 30000 ms interval with 12000 ms idle
                    // gives 18000; expired nodes give zero or less, so no wait follows.
                    long realSleep = container.ExpireMillis - expire;
                    if (_sleep > realSleep) {
                        _sleep = realSleep;
                    }
                    if (expire >= container.ExpireMillis) {
                        if (tracer.DebugAvailable()) clean++;
                        node.suicide();
                        // Cleanup runs on the pool so a slow onCleanUp does not delay this scan.
                        _pool.addTask(node.object().onCleanUpRunnable);
                        node = list.getFirst();
                    } else {
                        node = null;
                    }
                }
            }
            if (tracer.DebugAvailable()) {
                end = System.currentTimeMillis();
                tracer.Debug("Clean Cost: " + (end - start) + ", Check: " + count + ", Clean: " + clean + ", at: "
                        + System.currentTimeMillis());
                start = end;
                count = clean = 0;
            }
            if (_sleep > 0) {
                try {
                    synchronized (this) {
                        if (tracer.DebugAvailable()) {
                            tracer.Debug("Start Sleep: " + _sleep + ", at: " + System.currentTimeMillis());
                            start = System.currentTimeMillis();
                        }
                        // Lets the optional callback observe each planned wait before it starts.
                        fixSleep(_realSleep = _sleep);
                        if (!_wakeup) wait(_realSleep);
                        _wakeup = false;
                        _realSleep = DEFAULT_SLEEP;
                    }
                } catch (InterruptedException ex) {
                    // An interrupt only ends the wait early; the loop continues.
                    tracer.Warn(ex);
                }
                if (tracer.DebugAvailable()) {
                    end = System.currentTimeMillis();
                    tracer.Debug("End Sleep: " + (end - start) + ", at: " + System.currentTimeMillis());
                    start = end;
                }
            } else {
                if (tracer.DebugAvailable()) {
                    tracer.Debug("No Sleep: " + _sleep + ", at: " + System.currentTimeMillis());
                    start = System.currentTimeMillis();
                }
            }
        }
    }

    public TiCallback<Long> fixSleep;

    public void fixSleep(Long sleep) {
        if (fixSleep != null) fixSleep.process(sleep);
    }

    public void wakeup(long newSleep) {
        synchronized (this) {
            if (newSleep <= _realSleep) {
                if (tracer.DebugAvailable()) tracer.Debug("Wakeup: " + _sleep + ", at: " + System.currentTimeMillis());
                _wakeup = true;
                notify();
            }
        }
    }

    public void dispose() {
        _running = false;
        synchronized (this) {
            if (tracer.DebugAvailable()) {
                tracer.Debug("Dispose, at: " + System.currentTimeMillis());
            }
            // Wakes a waiting loop so it sees _running false and exits.
            notify();
        }
        _pool.dispose();
    }

}
