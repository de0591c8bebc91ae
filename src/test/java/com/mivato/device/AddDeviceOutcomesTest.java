/*
 * Exercises the scan-code branch of provisioning and the endings other than the card. A gallery
 * picture without the device's code is refused, and then the device's own picture leads on. A
 * device already bound to another account shows the owner's masked number, and silence past the
 * countdown reaches the failure screen. addThroughTheBox enters the adding screen through the box
 * screen for the last two tests, and pickPicture feeds a generated QR image as the gallery's pick.
 * The class runs in native graphics mode, so pictures are drawn as real bitmaps.
 */
package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivato.device.view.activity.AddDeviceActivity;
import com.mivato.device.view.activity.BoxSetWifiActivity;
import com.mivato.device.view.activity.ConnFailureActivity;
import com.mivato.device.view.activity.ConnGuideActivity;
import com.mivato.device.view.activity.ConnSuccessActivity;
import com.mivato.device.view.activity.DeviceVisitingCardActivity;
import com.mivato.device.view.activity.ScanQRCodeActivity;
import com.mivato.device.view.activity.SelectDeviceTypeActivity;
import com.mivato.device.view.activity.SetQRCodeScanActivity;
import com.mivato.device.view.activity.SetWifiActivity;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.pub.bean.GraphicBean;
import com.mivato.pub.view.activity.ImgPickActivity;

import java.io.File;
import java.time.Duration;

import phone.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Adding a device by Wi-Fi: the device's QR from a picture, and the ends other than the card. */
@RunWith(DeviceTestBase.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceOutcomesTest extends DeviceTestBase {

    @Test
    public void aPictureWithoutTheDevicesCodeIsRefusedAndTheDevicesOwnCodeLeadsToItsCard() throws Exception {
        device.listen("127.0.0");
        SelectDeviceTypeActivity select = start(SelectDeviceTypeActivity.class, new Intent());
        tap(select, "智能音箱");
        tap(select, "扫码配网");
        ConnGuideActivity guide = next(select, ConnGuideActivity.class);
        tap(guide, "设备屏幕已显示二维码");
        tap(guide, "下一步");
        SetWifiActivity setWifi = next(guide, SetWifiActivity.class);
        ((TextView) setWifi.findViewById(R.id.et_set_pwd)).setText("home-pass");
        tap(setWifi, "下一步");
        SetQRCodeScanActivity how = next(setWifi, SetQRCodeScanActivity.class);
        tap(how, "扫描设备二维码");
        ScanQRCodeActivity scan = next(how, ScanQRCodeActivity.class);

        // The first picture holds text that is not the device's code, and the next two taps must
        // find the refusal's texts on screen.
        pickPicture(scan, "other.png", "https://example.invalid/hello");
        tap(scan, "此二维码不适用");
        tap(scan, "重新扫码");

        pickPicture(scan, "device.png", device.qrText());
        // The wait for networksComeUp comes before the adding screen is expected.
        until(() -> networksComeUp() ? true : null);
        AddDeviceActivity adding = next(scan, AddDeviceActivity.class);
        DeviceVisitingCardActivity card = next(adding, DeviceVisitingCardActivity.class);
        assertEquals(device.id, card.getIntent().getLongExtra("deviceId", 0));
    }

    @Test
    public void aDeviceBoundToSomeoneElseNamesTheirPhone() throws Exception {
        bindDevice();
        // The first account binds the device and its phone number is kept; the adding then runs
        // after logIn.
        String owner = me.userPhone;
        logIn();
        device.listen("127.0.0");
        AddDeviceActivity adding = addThroughTheBox();
        ConnSuccessActivity bound = next(adding, ConnSuccessActivity.class);
        TextView tip = bound.findViewById(R.id.tv_phone_tip);
        // Masks the owner's number: an 11-character number keeps its first 3 characters, puts four
        // stars in place of the next 4, and keeps the last 4.
        String masked = owner.substring(0, owner.length() - 8) + "****" + owner.substring(owner.length() - 4);
        assertEquals("该设备已被账号绑定\n请使用" + masked + "解绑后，该账号方可使用", tip.getText().toString());
    }

    @Test
    public void noAnswerWithinTheCountdownEndsInFailure() throws Exception {
        AddDeviceActivity adding = addThroughTheBox();
        // device.listen is never called in this test, so nothing answers; advancing the main
        // looper 101 s of virtual time lets the screen's countdown run out without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        next(adding, ConnFailureActivity.class);
    }

    private AddDeviceActivity addThroughTheBox() throws Exception {
        // A plain FragmentActivity is the screen that starts the box screen.
        FragmentActivity scanner = start(FragmentActivity.class, new Intent());
        // Hands over the device's hotspot name and its password.
        BoxSetWifiActivity.Companion.start(scanner, device.hotspotSsid(), "12345678");
        BoxSetWifiActivity box = next(scanner, BoxSetWifiActivity.class);
        until(() -> networksComeUp() ? true : null);
        // The password is typed only once the next button is enabled, which happens after the
        // networks come up.
        until(() -> box.findViewById(R.id.btn_next).isEnabled() ? true : null);
        ((TextView) box.findViewById(R.id.et_set_pwd)).setText("home-pass");
        tap(box, "下一步");
        return next(box, AddDeviceActivity.class);
    }

    /** The user picks a picture of the QR code text from the gallery. */
    private void pickPicture(ScanQRCodeActivity scan, String name, String text) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Writes the text as a QR image into the cache file that the pick returns.
        com.mivato.stub.device.Main.writeQr(text, file);
        // The picture button takes one tap in 600 ms: tapped until the picker opens. A refused tap
        // opens nothing, and the last start the phone logged is then another screen's.
        Intent pick = until(() -> {
            Screen.tap(scan.findViewById(R.id.ic_select_photo));
            ShadowActivity.IntentForResult r = shadowOf(scan).getNextStartedActivityForResult();
            // The last intent started for a result is taken off the queue, and unless it targets
            // ImgPickActivity the tap is repeated.
            return r != null && new ComponentName(app, ImgPickActivity.class).equals(r.intent.getComponent()) ? r.intent : null;
        });
        GraphicBean picture = new GraphicBean();
        picture.setData(file.getAbsolutePath());
        // The pick returns with result code 200 and the picture's path in a GraphicBean under
        // imgBean; idle then lets the screen handle it.
        shadowOf(scan).receiveResult(pick, 200, new Intent().putExtra("imgBean", picture));
        idle();
    }
}
