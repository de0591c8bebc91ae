package com.mivato.network.exception;

/**
 * Given instead of sending a call while the device has no network.
 */
public class NetworkUnavailableException extends Exception {
}
