/*
 * Checks the own QR code screen and the scanning of codes from gallery pictures. The code on the
 * own screen is decoded with ZXing and must carry the logged-in user's id; saving must add one
 * gallery row, and sharing must start a chooser around ACTION_SEND. Pictures are then made with
 * ZXing, put first in the fake gallery, and picked on a fresh scan screen through the media
 * selector. A user code must open that user's visiting card, and a device link must start the
 * Wi-Fi set-up screen with the network name and password from its embedded payload. The test runs
 * in native graphics mode, so real bitmap pixels can be read and decoded.
 */
package com.mivato.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivato.contact.ContactJobs;
import com.mivato.contact.R;
import com.mivato.contact.ui.activity.FriendVisitingCardActivity;
import com.mivato.contact.ui.activity.MyQRCodeActivity;
import com.mivato.contact.ui.activity.QRCodeScanActivity;
import com.mivato.device.view.activity.BoxSetWifiActivity;
import com.mivato.pub.view.activity.selector.ui.MediaSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Job 4: my QR code, and scanning codes from pictures in the gallery. */
@RunWith(ContactJobs.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends ContactJobs {

    @Test
    public void myCodeIsShownSavedAndSharedAndPicturesOfCodesOpenTheCardOrTheBoxSetUp() throws Exception {
        Peer jay = peer("8613700000401", "Jay");
        loginMe("8613700000402", "Me");
        Gallery gallery = gallery();

        MyQRCodeActivity mine = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        assertEquals("Me", ((TextView) mine.findViewById(R.id.tv_my_qr_code_name)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.iv_my_qr_code)).getDrawable()).getBitmap();
        // The expected text starts with a space before the JSON, so the decoded content must match
        // that exactly.
        assertEquals(" {\"qrType\":\"100\",\"userId\":\"" + me.id + "\"}", read(code));
        click(mine.findViewById(R.id.iv_my_qr_code_save));
        toast("已保存到系统相册");
        // Exactly one gallery row must follow the single save.
        assertEquals(1, gallery.rows.size());
        click(mine.findViewById(R.id.tv_my_qr_code_share_xitong));
        // The chooser wraps the send intent as EXTRA_INTENT, so both actions are checked.
        Intent share = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // qrType 100 with a userId has the same shape as the own code, so picking this picture
        // must open the card for that user.
        gallery.pictures.add(qr("{\"qrType\":\"100\",\"userId\":\"" + jay.me.id + "\"}"));
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        pick(scan);
        FriendVisitingCardActivity card = until(() -> started(FriendVisitingCardActivity.class));
        assertEquals(jay.me.id, card.getUserId());

        // qrType 200 marks a device payload; it is Base64-encoded and then URL-encoded into a data
        // query parameter, and the scan screen must undo both to reach ssid and pwd.
        String box = "{\"ssid\":\"Home\",\"pwd\":\"secret1\",\"qrType\":\"200\",\"deviceId\":\"9\",\"deviceType\":\"1\"}";
        // NO_WRAP keeps the Base64 text on one line, and URL encoding escapes characters such as +
        // / = so the parameter survives in the link.
        gallery.pictures.set(0, qr("http://box.example/setup?data="
                + URLEncoder.encode(Base64.encodeToString(box.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "UTF-8")));
        QRCodeScanActivity boxScan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        pick(boxScan);
        Intent setUp = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(BoxSetWifiActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals("Home", setUp.getStringExtra("ssid"));
        assertEquals("secret1", setUp.getStringExtra("pwd"));
        // After starting the set-up screen, the scan screen must be finishing.
        assertTrue(boxScan.isFinishing());
    }

    /** Taps the album icon and picks the gallery's first picture; the closed picker is destroyed. */
    private static void pick(QRCodeScanActivity scan) throws Exception {
        click(scan.findViewById(R.id.ic_select_photo));
        // The selector is built from the very intent the scan screen started for result, so it
        // gets the same extras.
        ActivityController<MediaSelectorActivity> selector = Robolectric.buildActivity(
                MediaSelectorActivity.class, shadowOf(scan).getNextStartedActivityForResult().intent).setup();
        RecyclerView pictures = selector.get().findViewById(com.mivato.pub.R.id.rv_media_selector_list);
        // findViewByPosition returns null until the grid has laid out row 0, which until waits
        // out.
        click(until(() -> pictures.getLayoutManager().findViewByPosition(0)));
        answer(scan, selector.get());
        selector.pause().stop().destroy();
    }

    /** A picture of a QR code holding the text. */
    private static File qr(String text) throws Exception {
        // A 300 by 300 matrix in which each module maps to whole pixels; a set bit is drawn black
        // (0) and a clear one white (0xFFFFFF).
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The PNG goes to a temp file, so the gallery can hand back a real path.
        File file = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private static String read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are copied in row order with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes; decode
        // throws if no code is found, so the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
