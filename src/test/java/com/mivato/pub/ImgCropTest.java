package com.mivato.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.mivato.common.base.BaseApplication;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.view.activity.ImgCropActivity;
import com.mivato.pub.view.widget.ClipImageView;
import com.mivato.pub.view.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** A picked picture is cropped to the square window and handed back as a file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImgCropTest {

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
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        clipView.setImageBitmap(picture);
        shadowOf(Looper.getMainLooper()).idle();

        int side = activity.getScreenWidth() - 30;
        Bitmap crop = clipView.getCropBitmap();
        assertEquals(side, crop.getWidth());
        assertEquals(side, crop.getHeight());

        ((TitleBar) activity.findViewById(R.id.title_bar)).tvRight.performClick();
        assertEquals(ImgCropActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(ImgCropActivity.PATH);
        assertTrue(new File(path).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
