/*
 * Stand-in for FastBle 2.4.0's BleScanCallback (com.clj.fastble.callback), which no registry here
 * serves. Called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    /** The scan started (true) or could not start (false: Bluetooth off, or a scan already runs). */
    public abstract void onScanStarted(boolean success);

    /** A device was found, once per device. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended (timeout or cancelScan) with every device it found. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
