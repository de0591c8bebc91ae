/*
 * Checked exception with no constructor of its own, so the message is null.
 */
package com.mivato.imsdk.exception;

public class NotContactException extends Exception {
}
