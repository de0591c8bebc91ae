/*
 * Stands in for a WuTong device's Bluetooth LE side (the hardware can't be had here), on the phone's
 * Bluetooth as Robolectric shadows it: the device advertises as Mivato-<id>-<format><id>, accepts a
 * GATT connection, offers the service 0000ffff-… with a write characteristic and an indicate one,
 * takes the app's settings in 20-byte packets (Device.packet), then indicates that it joined and
 * logs in to the IM server as the hotspot path does. A read of the connection's signal answers the
 * strength its advertisement is heard at. Lives beside the phone, where Robolectric runs.
 */
package com.mivato.stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brilerix.ticommon.timessage.TiRequest;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /** The signal strength (dBm) the phone hears the device at. */
    public static final int RSSI = -50;

    private final Device device;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BlePeripheral(Device device) {
        this.device = device;
    }

    /** Advertises at the address: scans started from now on find it, and it takes connections. */
    public BluetoothDevice advertise(Context context, String address) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice bt = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(bt);
        shadow.setName(device.bleName());
        shadow.setGattConnectionInterceptor(gatt -> accept(shadow, gatt));
        // The advertisement: the flags (LE general discoverable) and the complete local name.
        byte[] name = device.bleName().getBytes(StandardCharsets.UTF_8);
        byte[] record = ByteBuffer.allocate(5 + name.length)
                .put(new byte[] {2, 0x01, 0x06, (byte) (name.length + 1), 0x09}).put(name).array();
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(bt, ScanRecord.parseFromBytes(record), RSSI, SystemClock.elapsedRealtimeNanos()));
        return bt;
    }

    private void accept(ShadowBluetoothDevice device, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(indicate);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(indicate);
        shadow.setRssi(RSSI);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                boolean joined = WRITE.equals(c.getUuid()) && BlePeripheral.this.device.packet(c.getValue());
                app.onCharacteristicWrite(g, c, status);
                if (joined) {
                    // Tells the app the settings are taken: the same answer as on the hotspot path.
                    TiRequest r = new TiRequest((byte) 0x04);
                    r.addHeader((byte) 0x10, 0xFF);
                    byte[] value = r.toBytes();
                    main.post(() -> app.onCharacteristicChanged(g, indicate, value));
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                app.onCharacteristicChanged(g, c, value);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                main.post(() -> app.onReadRemoteRssi(g, rssi, status));
            }
        });
        // This connection only: the device's other connections (the app's set-up, a page's) stay as they are.
        main.post(() -> shadow.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }
}
