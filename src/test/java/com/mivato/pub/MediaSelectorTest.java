package com.mivato.pub;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivato.common.base.BaseApplication;
import com.mivato.pub.view.activity.selector.MediaManage;
import com.mivato.pub.view.activity.selector.model.MyAlbumBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The selector's albums: every picture of the gallery, then one album per folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MediaSelectorTest {

    /** The gallery: three rows, one of them a file that is gone. */
    public static class Gallery extends ContentProvider {
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns.DATA: values[i] = row[0]; break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: values[i] = row[1]; break;
                        case MediaStore.MediaColumns.MIME_TYPE: values[i] = "image/jpeg"; break;
                        case MediaStore.MediaColumns.SIZE: values[i] = 1024L; break;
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
        Gallery.rows = new String[][] {
                {a.getPath(), "Camera"}, {b.getPath(), "Screenshots"}, {new File(dir, "gone.jpg").getPath(), "Camera"}};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MediaManage.INSTANCE.clear();

        List<MyAlbumBean> albums = MediaManage.INSTANCE.getAlbumList(0);

        assertEquals(3, albums.size());
        assertEquals("本地相册", albums.get(0).getPathName());
        assertEquals(2, albums.get(0).getNumber());
        assertEquals("Camera", albums.get(1).getPathName());
        assertEquals(a.getPath(), albums.get(1).getPreview());
        assertEquals(1, albums.get(2).getNumber());
    }
}
