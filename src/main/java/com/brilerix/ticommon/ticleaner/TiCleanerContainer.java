/*
 * Pairs an expiry interval in milliseconds with the list of objects registered under it.
 */
package com.brilerix.ticommon.ticleaner;

import com.brilerix.ticommon.tiutil.TiLinkedList;

public class TiCleanerContainer {

    long ExpireMillis;
    TiLinkedList<TiCleanerObject> List;

    public TiCleanerContainer(long millis, TiLinkedList<TiCleanerObject> list) {
        this.ExpireMillis = millis;
        this.List = list;
    }

}
