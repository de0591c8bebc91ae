/*
 * Checked exception whose constructor always sets one fixed English message.
 */
package com.mivato.imsdk.exception;

public class CanNotOperateYourselfException extends Exception {
    public CanNotOperateYourselfException(){
        super("You can't operate yourself.");
    }
}
