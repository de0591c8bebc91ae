/*
 * Covers two more provisioning paths that end on the device's card. The box path starts through
 * DeviceRouteManager with the box's hotspot; it fills in the home SSID and enables its next button
 * only after the networks come up. In the camera path the phone shows a QR code built from the
 * Wi-Fi settings. The camera test replaces the shared stub device with a camera one before any
 * screen opens.
 */
package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivato.device.view.activity.AddDeviceActivity;
import com.mivato.device.view.activity.BoxSetWifiActivity;
import com.mivato.device.view.activity.ConnGuideActivity;
import com.mivato.device.view.activity.DeviceVisitingCardActivity;
import com.mivato.device.view.activity.SelectDeviceTypeActivity;
import com.mivato.device.view.activity.SetWifiActivity;
import com.mivato.device.view.activity.WifiQrCodeActivity;
import com.mivato.deviceext.DeviceRouteManager;
import com.mivato.stub.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceTestBase.Runner.class)
public class BoxAndCameraTest extends DeviceTestBase {

    @Test
    public void boxFromAContactQrJoinsItsHotspotThenTakesTheHomeWifiAndIsBound() throws Exception {
        device.listen("127.0.0");
        // The contact QR scan hands the box's hotspot over.
        FragmentActivity scanner = start(FragmentActivity.class, new Intent());
        DeviceRouteManager.INSTANCE.startBoxSetWifiActivity(scanner, device.hotspotSsid(), "12345678");
        BoxSetWifiActivity box = next(scanner, BoxSetWifiActivity.class);
        TextView ssid = box.findViewById(R.id.et_set_ssid);
        // The home SSID fills in without typing, and at that point the next button is still
        // disabled.
        until(() -> "home".equals(ssid.getText().toString()) ? true : null);
        assertFalse(box.findViewById(R.id.btn_next).isEnabled());
        until(() -> networksComeUp() ? true : null);
        until(() -> box.findViewById(R.id.btn_next).isEnabled() ? true : null);
        ((TextView) box.findViewById(R.id.et_set_pwd)).setText("home-pass");
        tap(box, "下一步");

        AddDeviceActivity adding = next(box, AddDeviceActivity.class);
        DeviceVisitingCardActivity card = next(adding, DeviceVisitingCardActivity.class);
        assertEquals(device.id, card.getIntent().getLongExtra("deviceId", 0));
    }

    @Test
    public void cameraReadsTheQrThePhoneShowsAndIsBound() throws Exception {
        // The default device is stopped before it is replaced, and then the camera device starts
        // listening; the product and mode rows tapped next are the camera's.
        device.stop();
        device = new Device(260000001L, "智能摄像头", "cam");
        device.listen("127.0.0");
        SelectDeviceTypeActivity select = start(SelectDeviceTypeActivity.class, new Intent());
        tap(select, "智能摄像头");
        tap(select, "摄像头扫码配网");
        ConnGuideActivity guide = next(select, ConnGuideActivity.class);
        tap(guide, "已听到提示音");
        tap(guide, "下一步");
        SetWifiActivity setWifi = next(guide, SetWifiActivity.class);
        ((TextView) setWifi.findViewById(R.id.et_set_pwd)).setText("home-pass");
        tap(setWifi, "下一步");

        WifiQrCodeActivity qr = next(setWifi, WifiQrCodeActivity.class);
        // until returns once the QR view has a drawable, so the code is drawn before the test
        // moves on.
        until(() -> ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable());
        tap(qr, "下一步");
        AddDeviceActivity adding = next(qr, AddDeviceActivity.class);
        DeviceVisitingCardActivity card = next(adding, DeviceVisitingCardActivity.class);
        assertEquals(device.id, card.getIntent().getLongExtra("deviceId", 0));
    }
}
