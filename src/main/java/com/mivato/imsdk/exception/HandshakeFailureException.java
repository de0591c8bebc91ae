/*
 * Unchecked because it extends IllegalStateException; needs no throws clause and has a fixed
 * message.
 */
package com.mivato.imsdk.exception;

public class HandshakeFailureException extends IllegalStateException {
    public HandshakeFailureException() {
        super("Handshake failure.");
    }
}
