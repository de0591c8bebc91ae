/*
 * Checked exception with only the implicit constructor; getMessage returns null.
 */
package com.mivato.imsdk.exception;

public class UnknownException extends Exception {
}
