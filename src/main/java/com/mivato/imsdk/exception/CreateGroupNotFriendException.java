/*
 * Checked exception whose message is the string the caller supplies, passed unchanged.
 */
package com.mivato.imsdk.exception;

public class CreateGroupNotFriendException extends Exception {
    public CreateGroupNotFriendException(String notFriendInfo) {
        super(notFriendInfo);
    }
}
