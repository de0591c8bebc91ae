/*
 * Stand-in for FastBle 2.4.0's BleNotifyCallback (com.clj.fastble.callback), which no registry here
 * serves. Called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** The device sent a notification with these bytes. */
    public abstract void onCharacteristicChanged(byte[] data);
}
