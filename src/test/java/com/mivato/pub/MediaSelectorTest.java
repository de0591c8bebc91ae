/*
 * Checks the media selector against a gallery served by the nested content provider, whose rows
 * each test sets before registering it under the media store authority. Each test then clears the
 * shared MediaManage instance so album lists come only from the new rows. The tests read album
 * lists directly, follow a page's picture request from its JS bridge through the selector grid and
 * the preview back to the page's callback, check the size limit on adding a picture, and check
 * that leaving a video preview releases its player. idle and until advance the main looper between
 * steps.
 */
package com.mivato.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.common.base.BaseApplication;
import com.mivato.pub.WTApp;
import com.mivato.pub.view.activity.MivatoWebActivity;
import com.mivato.pub.view.activity.selector.MediaManage;
import com.mivato.pub.view.activity.selector.RequestConfig;
import com.mivato.pub.view.activity.selector.model.MyAlbumBean;
import com.mivato.pub.view.activity.selector.ui.MediaPreviewActivity;
import com.mivato.pub.view.activity.selector.ui.MediaSelectorActivity;
import com.mivato.pub.webview.JSJeeMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Lazy;

/**
 * The selector's albums: every picture of the gallery, then one album per folder; a page's choice of
 * pictures through its JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MediaSelectorTest {

    /** The gallery: three rows, one of them a file that is gone. */
    public static class Gallery extends ContentProvider {
        /**
         * Each row is path and folder, then an optional size in bytes and MIME type; the field is
         * static and shared by all tests, so each test assigns it before registering the provider.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes exactly the columns the caller asked for; selection, arguments and
            // sort order are ignored, so every query yields all rows in array order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns.DATA: values[i] = row[0]; break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: values[i] = row[1]; break;
                        // A missing MIME type reads as image/jpeg and a missing size as 1024
                        // bytes; any other requested column reads 0.
                        case MediaStore.MediaColumns.MIME_TYPE: values[i] = row.length > 3 ? row[3] : "image/jpeg"; break;
                        case MediaStore.MediaColumns.SIZE: values[i] = row.length > 2 ? Long.parseLong(row[2]) : 1024L; break;
                        default: values[i] = 0;
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPicturesAreListedByFolder() throws Exception {
        File dir = BaseApplication.Companion.getInstance().getCacheDir();
        File a = new File(dir, "a.jpg");
        File b = new File(dir, "b.jpg");
        Files.write(a.toPath(), new byte[] {1});
        Files.write(b.toPath(), new byte[] {2});
        // The third row names a file never written, so only two rows point at existing files.
        Gallery.rows = new String[][] {
                {a.getPath(), "Camera"}, {b.getPath(), "Screenshots"}, {new File(dir, "gone.jpg").getPath(), "Camera"}};
        // Registering under MediaStore.AUTHORITY routes the selector's media queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MediaManage.INSTANCE.clear();

        // Three albums result: the first counts 2 because the missing file is dropped, Camera
        // comes second with its first existing file, a.jpg, as preview, and the third holds one
        // picture.
        List<MyAlbumBean> albums = MediaManage.INSTANCE.getAlbumList(0);

        assertEquals(3, albums.size());
        assertEquals("本地相册", albums.get(0).getPathName());
        assertEquals(2, albums.get(0).getNumber());
        assertEquals("Camera", albums.get(1).getPathName());
        assertEquals(a.getPath(), albums.get(1).getPreview());
        assertEquals(1, albums.get(2).getNumber());
    }

    @BeforeClass
    public static void noServer() {
        // As a BeforeClass method this runs once, before any test, so the property is set before
        // the first WTApp starts.
        System.setProperty("wutong.navigator", "http://127.0.0.1:9/"); // the app starts with no server to reach
    }

    @Test
    @Config(application = WTApp.class)
    public void aPageChoosesPicturesSelectedInTheGridAndThePreview() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[][] rows = new String[3][];
        for (int i = 0; i < 3; i++) {
            // i % 2 gives the names 0.png, 1.png and 0.png again, the last inside subfolder b, so
            // two files share a name; all three rows go in the Camera folder.
            File picture = new File(app.getCacheDir(), (i == 2 ? "b/" : "") + i % 2 + ".png"); // the third shares the first's name
            picture.getParentFile().mkdirs();
            // The launcher icon is read by a path relative to the working directory, which must be
            // the module root, so each row is a real image file.
            Files.copy(new File("src/main/res/mipmap-xxhdpi/ic_launcher.png").toPath(), picture.toPath());
            rows[i] = new String[] {picture.getPath(), "Camera"};
        }
        Gallery.rows = rows;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MediaManage.INSTANCE.clear();
        MivatoWebActivity page = Robolectric.buildActivity(MivatoWebActivity.class, new Intent(app, MivatoWebActivity.class)
                .putExtra("url", "https://market.example.test/list")).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        ((JSJeeMedia) shadowOf(webView).getJavascriptInterface("JeeMediaSDK")).chooseImage("f1", "{\"count\":2}");
        idle();
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;

        MediaSelectorActivity selector = Robolectric.buildActivity(MediaSelectorActivity.class, started).setup().get();
        RecyclerView grid = selector.findViewById(R.id.rv_media_selector_list);
        // Waiting for position 2 ensures all three cells are laid out before any tap.
        until(() -> grid.getLayoutManager().findViewByPosition(2));
        // Tapping the first cell's select marker adds it, and the submit label then shows a count
        // of one.
        phone.Screen.tap(grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.fl_item_pick_picture_select_order));
        assertEquals("添加(1)", ((TextView) selector.findViewById(R.id.tv_media_selector_submit)).getText().toString());
        // Tapping the third cell itself, not its marker, starts the preview for a result.
        phone.Screen.tap(grid.getLayoutManager().findViewByPosition(2));
        Intent preview = shadowOf(selector).getNextStartedActivityForResult().intent;

        MediaPreviewActivity previewer = Robolectric.buildActivity(MediaPreviewActivity.class, preview).setup().get();
        idle();
        // Selecting in the preview adds a second picture, so the thumbnail strip holds two.
        phone.Screen.tap(previewer.findViewById(R.id.iv_media_selector_preview_top_select));
        idle();
        assertEquals(2, ((RecyclerView) previewer.findViewById(R.id.rv_preview_thumbnail)).getAdapter().getItemCount());
        phone.Screen.tap(previewer.findViewById(R.id.tv_preview_submit));
        // Results are handed back by hand, preview to selector, then selector to page; the
        // selector must already be finishing once the preview's result arrives.
        shadowOf(selector).receiveResult(preview, shadowOf(previewer).getResultCode(), shadowOf(previewer).getResultIntent());
        assertTrue(selector.isFinishing());
        shadowOf(page).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        String answer = until(() -> shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(answer, answer.startsWith("JeeWebSDK.successCallback('f1','{\"errCode\":0"));
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
        // occurrences exactly: two pictures, each with a thumbnail, give four.
        assertEquals(4, answer.split("jeemedia://", -1).length - 1); // two pictures, each with its thumbnail
        // The first 32 characters after each prefix all differ, so none of the four addresses
        // collide.
        assertEquals(4, java.util.Arrays.stream(answer.split("jeemedia://")).skip(1).map(s -> s.substring(0, 32)).distinct().count());
    }

    @Test
    @Config(application = WTApp.class)
    public void aPictureAFractionOfAMegabyteOverTheLimitIsNotAdded() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "big.png");
        Files.copy(new File("src/main/res/mipmap-xxhdpi/ic_launcher.png").toPath(), picture.toPath());
        // 10 * 1024 * 1024 + 512 * 1024 = 11,010,048 bytes, half a megabyte over 10 MB; a size
        // rounded down to whole megabytes would read exactly 10.
        Gallery.rows = new String[][] {{picture.getPath(), "Camera", String.valueOf(10L * 1024 * 1024 + 512 * 1024)}};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MediaManage.INSTANCE.clear();
        RequestConfig config = new RequestConfig();
        // A select count of 2 means the refusal can only come from the size, not from reaching the
        // count.
        config.setSingleMaxSelectCount(2);
        MediaSelectorActivity selector = Robolectric.buildActivity(MediaSelectorActivity.class,
                new Intent(app, MediaSelectorActivity.class).putExtra("key_config", config)).setup().get();
        RecyclerView grid = selector.findViewById(R.id.rv_media_selector_list);
        until(() -> grid.getLayoutManager().findViewByPosition(0));

        phone.Screen.tap(grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.fl_item_pick_picture_select_order));

        // The label keeps no count, so nothing was added, and the message is read from the toast's
        // custom view.
        assertEquals("添加", ((TextView) selector.findViewById(R.id.tv_media_selector_submit)).getText().toString());
        assertEquals("文件大于10M，无法添加", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    @Config(application = WTApp.class)
    public void closingTheVideoPreviewReleasesItsPlayer() throws Exception {
        File clip = new File(BaseApplication.Companion.getInstance().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {3});
        // The fourth column makes this row a video rather than the default image type.
        Gallery.rows = new String[][] {{clip.getPath(), "Camera", "1024", "video/mp4"}};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MediaManage.INSTANCE.clear();
        phone.Videos.install();
        ActivityController<MediaPreviewActivity> previewer = Robolectric.buildActivity(MediaPreviewActivity.class,
                new Intent(BaseApplication.Companion.getInstance(), MediaPreviewActivity.class).putExtra("key_config", new RequestConfig())).setup();
        idle();
        Fragment page = previewer.get().getSupportFragmentManager().getFragments().get(0);
        // The fragment's player sits behind a Kotlin lazy delegate; getValue returns it, creating
        // it if not made yet, and its mMediaPlayer field holds the platform player whose shadow
        // records the state.
        MediaPlayer player = ReflectionHelpers.getField(((Lazy<?>) ReflectionHelpers.getField(page, "mediaPlayer$delegate")).getValue(), "mMediaPlayer");

        // Back press, then pausing, stopping and destroying, runs the whole exit path of the
        // activity.
        previewer.get().onBackPressed();
        previewer.pause().stop().destroy();

        // END is the state a MediaPlayer enters after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value turns up (at most 20 s). */
    private static <T> T until(Callable<T> value) throws Exception {
        // The 20 s limit is wall-clock time, while each round also moves the looper clock on by
        // 100 ms so delayed posts run without real waiting.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null) {
                return v;
            }
            // The short real sleep gives work on other threads time to finish between checks.
            Thread.sleep(20);
        }
        // A value still null after 20 s fails the test instead of hanging it.
        throw new AssertionError("timed out");
    }
}
