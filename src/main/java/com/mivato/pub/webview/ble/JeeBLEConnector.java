/*
 * Scans for nearby Bluetooth devices through the adapter and shows each found device's name and
 * address in a toast. startDiscovery begins the scan and registers an inner receiver filtered to
 * the device-found broadcast. stopDiscovery unregisters that receiver and cancels the scan, so the
 * two calls must be made as a pair, start first. A GATT callback is also defined, and it records
 * the connection state on successful status changes. The target address is stored at construction.
 */
package com.mivato.pub.webview.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.UUID;

public class JeeBLEConnector {
    private static final String                              TAG                                        = JeeBLEConnector.class.getName();
    private static final UUID                                DEVICE_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final        Context                             _context;
    private final        BluetoothAdapter                    _bleAdapter;
    private final        String                              _bleAddress;
    /**
     * Only device-found broadcasts reach the receiver, since no other action is added to this
     * filter.
     */
    private final        IntentFilter                        _filter                                    =
            new IntentFilter(BluetoothDevice.ACTION_FOUND);
    private final        SingBroadcastReceiver               _receiver                                  =
            new SingBroadcastReceiver();
    private              BluetoothGatt _btGatt;
    /**
     * The last connection state reported with GATT_SUCCESS. A change reported with any other
     * status leaves the previous value in place.
     */
    private              int                                 _connState;
    private final BluetoothGattCallback _gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                _connState = newState;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int
                status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int
                status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
        }
    };

    /**
     * Stores the three non-null arguments as given; no scan starts until startDiscovery is called.
     */
    public JeeBLEConnector(@NonNull Context context, @NonNull BluetoothAdapter adapter, @NonNull String address) {
        _context = context;
        _bleAdapter = adapter;
        _bleAddress = address;
        checkPermission();
    }

    /**
     * Ignores the boolean from startDiscovery, so the receiver is registered whether or not the
     * scan started; pair every call with stopDiscovery.
     */
    public void startDiscovery() {
        _bleAdapter.startDiscovery();
        _context.registerReceiver(_receiver, _filter);
    }

    public void stopDiscovery () {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must follow startDiscovery and run only once per start.
        _context.unregisterReceiver(_receiver);
        _bleAdapter.cancelDiscovery();
    }

    private void checkPermission() {
    }

    private class SingBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BLE", intent.toString());
            // Any other action is only logged. The filter admits only device-found, so this branch
            // is the one normally taken.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Reads the found device from the intent extra. A device with no name appears as
                // "null - " followed by its address, because string concatenation renders null
                // that way.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Toast.makeText(context, device.getName() + " - " + device.getAddress(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }


}
