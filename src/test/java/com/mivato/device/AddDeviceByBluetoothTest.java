/*
 * Drives Bluetooth provisioning from start to end on Robolectric. Permissions are granted, the
 * adapter is switched on and the stub peripheral advertises. The test then walks from the product
 * choice through the guide and the Wi-Fi password to the scan, checks the found device's label,
 * connects, and waits for the device's card to show it online.
 */
package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mivato.device.view.activity.BlueToothDeviceAddActivity;
import com.mivato.device.view.activity.BlueToothDeviceShownActivity;
import com.mivato.device.view.activity.BlueToothScanActivity;
import com.mivato.device.view.activity.ConnGuideActivity;
import com.mivato.device.view.activity.DeviceVisitingCardActivity;
import com.mivato.device.view.activity.SelectDeviceTypeActivity;
import com.mivato.device.view.activity.SetWifiActivity;
import com.mivato.stub.device.BlePeripheral;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceTestBase.Runner.class)
public class AddDeviceByBluetoothTest extends DeviceTestBase {

    @Test
    public void scanShowsTheDeviceWhichTakesTheSettingsOverGattAndEndsOnItsCard() throws Exception {
        // Grants the runtime scan and connect permissions before any screen opens, and the next
        // step switches the shadow adapter on.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // The stub peripheral advertises the device under this address, and it starts before the
        // scan screen opens so there is something to find.
        new BlePeripheral(device).advertise(app, "00:11:22:33:44:55");

        SelectDeviceTypeActivity select = start(SelectDeviceTypeActivity.class, new Intent());
        tap(select, "智能音箱");
        tap(select, "蓝牙配网");
        ConnGuideActivity guide = next(select, ConnGuideActivity.class);
        tap(guide, "指示灯已慢闪");
        tap(guide, "下一步");
        SetWifiActivity setWifi = next(guide, SetWifiActivity.class);
        ((TextView) setWifi.findViewById(R.id.et_set_pwd)).setText("home-pass");
        tap(setWifi, "下一步");

        BlueToothScanActivity scan = next(setWifi, BlueToothScanActivity.class);
        BlueToothDeviceShownActivity shown = next(scan, BlueToothDeviceShownActivity.class);
        TextView name = until(() -> shown.findViewById(R.id.tv_bluetooth_device_name));
        // The expected label is the product name with the last four characters of the BLE name in
        // parentheses: a BLE name ending in A1B2 gives the product name followed by (A1B2).
        assertEquals("智能音箱(" + device.bleName().substring(device.bleName().length() - 4) + ")", name.getText().toString());
        tap(shown, "连接");

        BlueToothDeviceAddActivity adding = next(shown, BlueToothDeviceAddActivity.class);
        DeviceVisitingCardActivity card = next(adding, DeviceVisitingCardActivity.class);
        TextView state = card.findViewById(R.id.tv_device_visiting_card_state);
        // until repeats the lambda until it returns non-null, so null here means the state text is
        // not yet the expected one.
        until(() -> "在线".equals(state.getText().toString()) ? true : null);
        // The card must be opened for the stub device's id; 0 is the default when the extra is
        // missing.
        assertEquals(device.id, card.getIntent().getLongExtra("deviceId", 0));
    }
}
