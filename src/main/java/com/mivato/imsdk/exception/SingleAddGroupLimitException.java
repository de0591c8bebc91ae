/*
 * Checked exception that passes the caller's string straight through as its message.
 */
package com.mivato.imsdk.exception;

public class SingleAddGroupLimitException extends Exception {
    public SingleAddGroupLimitException(String singleAddGroup) {
        super(singleAddGroup);
    }
}
