/*
 * Stand-in for FastBle 2.4.0's BleIndicateCallback (com.clj.fastble.callback), which no registry here
 * serves. Called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleIndicateCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    /** The device sent an indication with these bytes. */
    public abstract void onCharacteristicChanged(byte[] data);
}
