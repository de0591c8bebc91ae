/*
 * Tests the image picker and cropper under Robolectric. One test feeds two copied PNGs through a
 * fake MediaStore provider, waits until both thumbnails have drawables, taps the second one, and
 * routes the picker's result back to the host's callback. Another denies storage access, follows
 * the permission dialog to the app settings screen, and expects the picker to finish once that
 * screen returns. The last sets a 400×200 bitmap in the crop view, expects a square crop as wide
 * as the screen minus 30, and checks the file path handed back on confirm. until() drives the main
 * looper with simulated time until a value appears.
 */
package com.mivato.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivato.common.base.BaseApplication;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.bean.GraphicBean;
import com.mivato.pub.view.activity.ImgCropActivity;
import com.mivato.pub.view.activity.ImgPickActivity;
import com.mivato.pub.view.dialog.PermissionDialog;
import com.mivato.pub.view.widget.ClipImageView;
import com.mivato.pub.view.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** A picture of the gallery is picked and cropped to the square window, and handed back as a file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImgCropTest {

    @Test
    public void galleryPicturesShowAndThePickedOneComesBackToTheCaller() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        // Granting the permission up front lets the picker query the gallery without showing the
        // request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File a = new File(app.getCacheDir(), "a.png");
        File b = new File(app.getCacheDir(), "b.png");
        // The relative path needs the module directory as the working directory and gives a real,
        // decodable PNG.
        Files.copy(new File("src/main/res/mipmap-xxhdpi/ic_launcher.png").toPath(), a.toPath());
        Files.copy(a.toPath(), b.toPath());
        // Each row holds a file path and the folder name "Camera", and the provider is registered
        // under MediaStore.AUTHORITY on the next line.
        MediaSelectorTest.Gallery.rows = new String[][] {{a.getPath(), "Camera"}, {b.getPath(), "Camera"}};
        Robolectric.setupContentProvider(MediaSelectorTest.Gallery.class, MediaStore.AUTHORITY);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<GraphicBean> picked = new AtomicReference<>();
        // Only RESULT_CODE yields the parcelled bean; any other result code stores null.
        ImgPickActivity.start(host.getSupportFragmentManager(), host, (requestCode, resultCode, data) ->
                picked.set(resultCode == ImgPickActivity.RESULT_CODE ? data.getParcelableExtra(ImgPickActivity.IMG_BEAN) : null));
        // Robolectric records the started activity instead of running it, so the picker is built
        // from this recorded intent.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        ImgPickActivity pick = Robolectric.buildActivity(ImgPickActivity.class, started).setup().get();
        RecyclerView pictures = pick.findViewById(R.id.rcv_img);
        for (int i = 0; i < 2; i++) {
            // The loop index is copied because the lambda needs an effectively final value.
            int at = i;
            until(() -> pictures.getLayoutManager().findViewByPosition(at) == null ? null
                    : ((ImageView) pictures.getLayoutManager().findViewByPosition(at).findViewById(R.id.iv_img)).getDrawable());
        }
        // The second item corresponds to b, the second provider row, and tapping it finishes the
        // picker at once.
        phone.Screen.tap(pictures.getLayoutManager().findViewByPosition(1));
        assertTrue(pick.isFinishing());
        // Feeding the picker's result to the host delivers it to the callback registered in start.
        shadowOf(host).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(b.getPath(), picked.get().getData());
    }

    @Test
    public void deniedStorageSendsTheUserToTheSettingsAndThePickerCloses() {
        // Without a granted permission, setup asks for READ_EXTERNAL_STORAGE.
        ImgPickActivity pick = Robolectric.buildActivity(ImgPickActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(pick).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        pick.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Idling commits the permission dialog fragment so it can be found.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionDialog dialog = (PermissionDialog) pick.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PermissionDialog).findFirst().get();
        assertEquals("开启存储权限", ((TextView) dialog.requireView().findViewById(R.id.tv_title)).getText().toString());
        // The picker stays open while the dialog waits for the user.
        assertFalse(pick.isFinishing());

        phone.Screen.tap(dialog.requireView().findViewById(R.id.btn_open));
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The picker finishes once the settings screen comes back with RESULT_CANCELED.
        shadowOf(pick).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(pick.isFinishing());
    }

    @Test
    public void cropReturnsTheSquareUnderTheWindow() {
        BaseApplication app = BaseApplication.Companion.getInstance();
        NetworkStateHelper.SINGLETON.startObserver(app);
        Intent intent = new Intent(app, ImgCropActivity.class)
                .putExtra("uri", Uri.fromFile(new File(app.getCacheDir(), "none.jpg")));
        ImgCropActivity activity = Robolectric.buildActivity(ImgCropActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ClipImageView clipView = activity.findViewById(R.id.clipView);
        Glide.with(clipView).clear(clipView); // the picture is set here instead of loaded
        // The 400×200 source is wider than tall, yet the crop must still come out square.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        clipView.setImageBitmap(picture);
        shadowOf(Looper.getMainLooper()).idle();

        // For example, a screen 320 pixels wide would give a 290×290 crop.
        int side = activity.getScreenWidth() - 30;
        Bitmap crop = clipView.getCropBitmap();
        assertEquals(side, crop.getWidth());
        assertEquals(side, crop.getHeight());

        // The right title text confirms the crop, and the activity finishes with RESULT_CODE and a
        // PATH extra naming a non-empty file.
        phone.Screen.tap(((TitleBar) activity.findViewById(R.id.title_bar)).tvRight);
        assertEquals(ImgCropActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(ImgCropActivity.PATH);
        assertTrue(new File(path).length() > 0);
        assertTrue(activity.isFinishing());
    }

    /** Runs the main looper until the value turns up (at most 20 s). */
    private static <T> T until(Callable<T> value) throws Exception {
        // The twenty-second limit is counted in real time, while each idleFor step moves the
        // looper's clock forward 100 ms so delayed posts fire.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Exceptions from the callable propagate unchanged; only a null result causes another
            // round.
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        // Unlike awaitMain, a timeout here fails the test directly.
        throw new AssertionError("timed out");
    }
}
