/*
 * Checked exception whose constructor always sets one fixed short message.
 */
package com.mivato.imsdk.exception;

public class TimeOutException extends Exception{
    public TimeOutException() {
        super("Time out.");
    }
}
