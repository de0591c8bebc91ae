/*
 * Checked exception that takes its message from the caller's string argument.
 */
package com.mivato.imsdk.exception;

public class GroupMemberMaxLimitException extends Exception {
    public GroupMemberMaxLimitException(String maxGroupMem) {
        super(maxGroupMem);
    }
}
