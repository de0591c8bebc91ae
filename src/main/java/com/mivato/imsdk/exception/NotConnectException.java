/*
 * Checked exception whose constructor always sets the fixed message shown below.
 */
package com.mivato.imsdk.exception;

public class NotConnectException extends Exception {
    public NotConnectException() {
        super("Not connect.");
    }
}
