/*
 * Lets connections hand new connections and read or write re-arm requests to a selector thread.
 */
package com.brilerix.ticommon.ticonnection;

import java.nio.channels.SelectionKey;

public interface TiThreadReadWriteInterface {
    void addNewConnection(TiConnection conn);

    void addReadKey(SelectionKey key);

    void addWriteKey(SelectionKey key);
}
