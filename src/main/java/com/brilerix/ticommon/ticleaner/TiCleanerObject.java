/*
 * Base for objects that expire after staying idle for a set interval. Registration stores the
 * current time and the node returned by TiCleaner, and keepAlive refreshes both. The cleaner
 * thread runs onCleanUpRunnable once the idle time reaches the interval.
 */
package com.brilerix.ticommon.ticleaner;

import com.brilerix.ticommon.tiutil.TiLinkedNode;

public abstract class TiCleanerObject {

    private long lastUpdate;
    private TiLinkedNode<TiCleanerObject> _cleanerNode;

    protected Runnable onCleanUpRunnable = new Runnable() {

        @Override
        public void run() {
            onCleanUp(_cleanerNode);
        }

    };

    protected void setClearnerExpire(long expireMillis) {
        lastUpdate = System.currentTimeMillis();
        _cleanerNode = TiCleaner.put(expireMillis, this);
    }

    protected void setClearnerExpire(long expireMillis, TiLinkedNode<TiCleanerObject> cleanerNode) {
        lastUpdate = System.currentTimeMillis();
        _cleanerNode = TiCleaner.put(expireMillis, cleanerNode);
    }

    /**
     * Returns the milliseconds elapsed since the last registration or keepAlive, not a deadline.
     */
    protected long getExpire() {
        return System.currentTimeMillis() - lastUpdate;
    }

    protected void keepAlive() {
        lastUpdate = System.currentTimeMillis();
        if(_cleanerNode != null) {
            _cleanerNode.kick();
        }
    }

    protected void suicide() {
        if (_cleanerNode != null)
            _cleanerNode.suicide();
    }

    protected abstract void onCleanUp(TiLinkedNode<TiCleanerObject> node);

}
