/*
 * Stand-in for FastBle 2.4.0's BleException (com.clj.fastble.exception), which no registry here
 * serves: why a Bluetooth LE connect, write or subscription failed.
 */
package com.clj.fastble.exception;

public class BleException {
    /** The GATT reported a failure status. */
    public static final int ERROR_CODE_GATT = 101;
    /** The request could not be made (no connection, no such characteristic, the stack refused it). */
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
