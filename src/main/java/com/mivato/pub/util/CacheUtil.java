/*
 * Holds the app's storage directory paths and a helper that creates a directory tree on demand.
 * Each path is built once when the class loads, from the application instance's cache or files
 * directory. Only the voice and face paths sit under the files directory; the rest sit under the
 * cache directory, which the platform may clear when storage runs low.
 */
package com.mivato.pub.util;

import com.mivato.pub.WTApp;

import java.io.File;

public class CacheUtil {

    /**
     * Evaluated during static initialization, so the application instance must exist before this
     * class is first touched.
     */
    public static final String FILE_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "file";
    public static final String IMG_THUMB_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "img" + File.separator + "thumb";
    public static final String IMG_COMPRESS_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "img" + File.separator + "compress";
    public static final String IMG_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "img";
    public static final String VIDEO_THUMB_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "video" + File.separator + "thumb";
    public static final String VIDEO_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "video";
    public static final String VOICE_PATH = WTApp.Companion.getInstance().getFilesDir().getAbsolutePath() + File.separator + "voice";
    public static final String CMD_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "cmd";
    public static final String DEVICE_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "device";
    public static final String FACE_PATH = WTApp.Companion.getInstance().getFilesDir().getAbsolutePath() + File.separator + "face";

    /** h5保存目录 */
    public static final String H5_RES_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "h5" + File.separator;

    /**
     * Like H5_RES_PATH, and unlike the other paths, this ends with a separator, so a file name can
     * be appended directly.
     */
    public static final String TEMPORARY_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "temporary" + File.separator;
    public static final String APP_PATH = WTApp.Companion.getInstance().getCacheDir() + File.separator + "app";


    /**
     * Returns at once if the path exists, even as a plain file; mkdirs also creates missing
     * parents, and its boolean result is not checked.
     */
    public static void createDirectory(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return;
        }
        try {
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
