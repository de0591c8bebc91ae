/*
 * Stand-in for FastBle 2.4.0's BleManager (com.clj.fastble), which no registry here serves: Bluetooth
 * LE scan, connect, write, notify and indicate on Android's own BluetoothLeScanner and BluetoothGatt.
 * Every callback runs on the main thread.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    /**
     * The scan always stops after this fixed ten seconds in this stub; FastBle takes the timeout
     * from the BleScanRuleConfig given to initScanRule, where ten seconds is only the default.
     */
    private static final long SCAN_TIMEOUT_MS = 10000;
    /** The largest write a default (23-byte MTU) connection carries. */
    private static final int PACKET_SIZE = 20;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application mContext;
    private BluetoothAdapter mAdapter;
    private final Map<String, Connection> mConnections = new HashMap<>();
    private ScanCallback mScan;
    private BleScanCallback mScanCallback;
    private final Map<String, BleDevice> mFound = new LinkedHashMap<>();
    private final Runnable mScanTimeout = this::cancelScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        mContext = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    /** Scans for ten seconds, or until cancelScan(). */
    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = mAdapter != null && mAdapter.isEnabled() ? mAdapter.getBluetoothLeScanner() : null;
        if (scanner == null || mScan != null) {
            callback.onScanStarted(false);
            return;
        }
        mFound.clear();
        mScanCallback = callback;
        // Every device the scanner sees is reported here, unlike FastBle, which filters results by
        // the service UUIDs, names and MAC address set through initScanRule.
        mScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                mHandler.post(() -> onFound(this, result.getDevice()));
            }
        };
        scanner.startScan(mScan);
        callback.onScanStarted(true);
        mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT_MS);
    }

    private void onFound(ScanCallback scan, BluetoothDevice device) {
        if (scan != mScan || mFound.containsKey(device.getAddress())) {
            return;
        }
        BleDevice bleDevice = new BleDevice(device);
        mFound.put(device.getAddress(), bleDevice);
        mScanCallback.onScanning(bleDevice);
    }

    public void cancelScan() {
        if (mScan == null) {
            return;
        }
        mHandler.removeCallbacks(mScanTimeout);
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScan);
        }
        mScan = null;
        BleScanCallback callback = mScanCallback;
        mScanCallback = null;
        callback.onScanFinished(new ArrayList<>(mFound.values()));
    }

    /** Connects and discovers the device's services before onConnectSuccess. */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        if (mContext == null || bleDevice == null) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "not initialised or no device"));
            return;
        }
        Connection connection = new Connection(bleDevice, callback);
        connection.gatt = bleDevice.getDevice().connectGatt(mContext, false, connection, BluetoothDevice.TRANSPORT_LE);
        if (connection.gatt == null) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "connectGatt failed"));
            return;
        }
        mConnections.put(bleDevice.getDevice().getAddress(), connection);
    }

    /**
     * Writes data to the characteristic, in packets of 20 bytes when split, interval ms apart; with
     * sendNextWhenLastSuccess each packet waits for the last one's success first.
     */
    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data,
                      boolean split, boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage,
                      BleWriteCallback callback) {
        Connection connection = connection(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected or no such characteristic"));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        // The packet size is fixed at 20 bytes in this stub, whereas FastBle splits by the count
        // set with setSplitWriteNum, which defaults to 20.
        int size = split ? PACKET_SIZE : Math.max(data.length, 1);
        for (int i = 0; i < data.length || i == 0; i += size) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        new Writer(connection, characteristic, packets, sendNextWhenLastSuccess, intervalBetweenTwoPackage, callback).run();
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        subscribe(bleDevice, serviceUuid, characteristicUuid, false, new Subscription() {
            @Override
            public void onSuccess() {
                callback.onNotifySuccess();
            }

            @Override
            public void onFailure(BleException exception) {
                callback.onNotifyFailure(exception);
            }

            @Override
            public void onChanged(byte[] data) {
                callback.onCharacteristicChanged(data);
            }
        });
    }

    public void indicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        subscribe(bleDevice, serviceUuid, characteristicUuid, true, new Subscription() {
            @Override
            public void onSuccess() {
                callback.onIndicateSuccess();
            }

            @Override
            public void onFailure(BleException exception) {
                callback.onIndicateFailure(exception);
            }

            @Override
            public void onChanged(byte[] data) {
                callback.onCharacteristicChanged(data);
            }
        });
    }

    /** Turns on notifications (or indications) and writes the device's client configuration descriptor. */
    private void subscribe(BleDevice bleDevice, String serviceUuid, String characteristicUuid, boolean indication,
                           Subscription subscription) {
        Connection connection = connection(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, characteristicUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            subscription.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected or characteristic can't notify"));
            return;
        }
        connection.subscriptions.put(characteristic.getUuid(), subscription);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            subscription.onSuccess();
            return;
        }
        descriptor.setValue(indication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.subscriptions.remove(characteristic.getUuid());
            subscription.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "writeDescriptor failed"));
        }
    }

    private Connection connection(BleDevice bleDevice) {
        if (bleDevice == null) {
            return null;
        }
        Connection connection = mConnections.get(bleDevice.getDevice().getAddress());
        return connection != null && connection.connected ? connection : null;
    }

    private interface Subscription {
        void onSuccess();

        void onFailure(BleException exception);

        void onChanged(byte[] data);
    }

    /** One connection: receives the GATT's callbacks (on a binder thread) and hands them on on the main thread. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        Writer writer;
        final Map<UUID, Subscription> subscriptions = new HashMap<>();

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            mHandler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!gatt.discoverServices()) {
                        closeWith(status);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    closeWith(status);
                }
            });
        }

        /** The link is gone: a connected one reports onDisConnected, one still connecting onConnectFail. */
        private void closeWith(int status) {
            gatt.close();
            if (mConnections.get(device.getDevice().getAddress()) == this) {
                mConnections.remove(device.getDevice().getAddress());
            }
            if (connected) {
                connected = false;
                // isActiveDisConnected is always false here because this stub has no disconnect();
                // FastBle passes true when the link was closed by its own disconnect call.
                callback.onDisConnected(false, device, gatt, status);
            } else {
                callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "connect failed, gatt status " + status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    callback.onConnectSuccess(device, gatt, status);
                } else {
                    gatt.disconnect();
                    closeWith(status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                if (writer != null) {
                    writer.onWritten(status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                Subscription subscription = subscriptions.get(descriptor.getCharacteristic().getUuid());
                if (subscription == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    subscription.onSuccess();
                } else {
                    subscriptions.remove(descriptor.getCharacteristic().getUuid());
                    subscription.onFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed, gatt status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            changed(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic, value);
        }

        private void changed(BluetoothGattCharacteristic characteristic, byte[] value) {
            byte[] data = value == null ? new byte[0] : value.clone();
            mHandler.post(() -> {
                Subscription subscription = subscriptions.get(characteristic.getUuid());
                if (subscription != null) {
                    subscription.onChanged(data);
                }
            });
        }
    }

    /** Sends one write's packets in turn and reports each. */
    private final class Writer implements Runnable {
        private final Connection connection;
        private final BluetoothGattCharacteristic characteristic;
        private final List<byte[]> packets;
        private final boolean waitForSuccess;
        private final long interval;
        private final BleWriteCallback callback;
        private int sent;
        private int written;

        Writer(Connection connection, BluetoothGattCharacteristic characteristic, List<byte[]> packets,
               boolean waitForSuccess, long interval, BleWriteCallback callback) {
            this.connection = connection;
            this.characteristic = characteristic;
            this.packets = packets;
            this.waitForSuccess = waitForSuccess;
            this.interval = interval;
            this.callback = callback;
        }

        /** Sends the next packet. */
        @Override
        public void run() {
            if (!connection.connected) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "disconnected"));
                return;
            }
            connection.writer = this;
            characteristic.setValue(packets.get(sent++));
            if (!connection.gatt.writeCharacteristic(characteristic)) {
                connection.writer = null;
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "writeCharacteristic failed"));
                return;
            }
            if (!waitForSuccess && sent < packets.size()) {
                mHandler.postDelayed(this, interval);
            }
        }

        void onWritten(int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mHandler.removeCallbacks(this);
                connection.writer = null;
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed, gatt status " + status));
                return;
            }
            written++;
            if (written == packets.size()) {
                connection.writer = null;
            } else if (waitForSuccess) {
                mHandler.postDelayed(this, interval);
            }
            callback.onWriteSuccess(written, packets.size(), packets.get(written - 1));
        }
    }
}
