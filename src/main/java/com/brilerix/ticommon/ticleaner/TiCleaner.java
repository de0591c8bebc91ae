/*
 * Keeps one shared timeout registry. Objects are grouped into linked lists keyed by their expiry
 * interval in milliseconds, and a single background TiCleanerThread scans those lists and
 * schedules cleanup of expired entries. A list is created on the first put for an interval and is
 * recorded both in a lookup map and in a copy-on-write list that the thread iterates without
 * locking. Each put wakes the thread so it can shorten its wait for the new interval. Loading the
 * class starts a thread with three pool workers.
 */
package com.brilerix.ticommon.ticleaner;

import com.brilerix.ticommon.tiutil.TiLinkedList;
import com.brilerix.ticommon.tiutil.TiLinkedNode;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TiCleaner {

    /**
     * Replaced by initialize and set to null by dispose; put calls wakeup on it, so it must be set
     * before any put.
     */
    public static TiCleanerThread Instance;

    private static HashMap<Long, TiLinkedList<TiCleanerObject>> _map =
            new HashMap<Long, TiLinkedList<TiCleanerObject>>();
    /**
     * The cleaner thread reads this without synchronization; copy-on-write lets it iterate while
     * put appends.
     */
    static CopyOnWriteArrayList<TiCleanerContainer> List = new CopyOnWriteArrayList<TiCleanerContainer>();

    static {
        TiCleaner.initialize(3);
    }

    /**
     * A second call disposes the running thread and its pool before starting a fresh one; lists
     * already registered are kept.
     */
    public static synchronized void initialize(int maxThreads) {
        if (Instance == null) {
            Instance = new TiCleanerThread(maxThreads);
            Instance.start();
        } else {
            Instance.dispose();
            Instance = new TiCleanerThread(maxThreads);
            Instance.start();
        }
    }

    public static synchronized TiLinkedNode<TiCleanerObject> put(Long millis, TiCleanerObject object) {
        TiLinkedList<TiCleanerObject> list = _map.get(millis);
        if (list == null) {
            list = new TiLinkedList<TiCleanerObject>();
            _map.put(millis, list);
            List.add(new TiCleanerContainer(millis, list));
        }
        TiLinkedNode<TiCleanerObject> node = list.put(object);
        // The thread is woken only if millis is at most its current wait, e.g. a 30000 ms interval
        // arriving during the one-hour idle wait.
        Instance.wakeup(millis);
        return node;
    }

    public static synchronized TiLinkedNode<TiCleanerObject> put(Long millis, TiLinkedNode<TiCleanerObject> node) {
        TiLinkedList<TiCleanerObject> list = _map.get(millis);
        if (list == null) {
            list = new TiLinkedList<TiCleanerObject>();
            _map.put(millis, list);
            List.add(new TiCleanerContainer(millis, list));
        }
        list.put(node);
        Instance.wakeup(millis);
        return node;
    }

    public static synchronized void dispose() {
        Instance.dispose();
        Instance = null;
    }

    public static String report() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("TiCleaner Report:\r\n");
        for (TiCleanerContainer container : List) {
            buffer.append("Expire: " + container.ExpireMillis + ", class: " + container.List.getClass().getName()
                    + ", size: " + container.List.size() + ".\r\n");
        }
        return buffer.toString();
    }

}
