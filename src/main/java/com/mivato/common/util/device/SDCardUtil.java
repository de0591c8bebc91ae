/*
 * Reports the mount state, root directory and space of the primary external storage. Each size
 * call builds a new StatFs on the storage root, so sizes are in bytes and current at the time of
 * the call.
 */
package com.mivato.common.util.device;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class SDCardUtil {

    /**
     * 判断SD卡是否可用
     */
    public static boolean isMounted() {
        return TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡的根目录
     */
    public static File getRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 获取SD卡的完整空间大小，返回字节数
     */
    public static long getTotalSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return statFs.getTotalBytes();
    }

    /**
     * 获取SD卡的剩余空间大小
     */
    public static long getAvailableSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Available bytes are those usable by apps, which can be fewer than the filesystem's free
        // bytes.
        return statFs.getAvailableBytes();
    }

}
