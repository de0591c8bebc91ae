/*
 * Checked exception with only the default constructor, so its message is null.
 */
package com.mivato.imsdk.exception;

public class CollectLimitException extends Exception {
}
