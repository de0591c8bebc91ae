/*
 * Checked exception with only the default constructor, so its message is null.
 */
package com.mivato.imsdk.exception;

public class AlreadyContactException extends Exception {
}
