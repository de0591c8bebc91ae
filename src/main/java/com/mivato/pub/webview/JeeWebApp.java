/*
 * Describes one web app (id, title, target id, optional URL) as a Parcelable so it can pass
 * between Android components. It also locates that app's data directory under CacheUtil.APP_PATH.
 * loadAppData reads the value stored for a key from one file in that directory, and rejects keys
 * whose canonical path leaves the directory and files at or above MAX_FILE_SIZE. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.mivato.pub.webview;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilerix.ticommon.tiutil.TiUtil;
import com.mivato.pub.util.CacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JeeWebApp implements Parcelable {
    private long appId;
    private String title;
    private String url;
    private long targetId;



    /**
     * 4096 * 1024 = 4,194,304 bytes; loadAppData returns null for a file whose available byte
     * count is this or more.
     */
    public static final int MAX_FILE_SIZE = 4096 * 1024;

    /**
     * Leaves url null; Parcel's writeString and readString carry a null string through unchanged.
     */
    public JeeWebApp(long appId, String title, long targetId) {
        this.appId = appId;
        this.title = title;
        this.targetId = targetId;
    }

    public JeeWebApp(long appId, String title, long targetId, String url) {
        this.appId = appId;
        this.title = title;
        this.targetId = targetId;
        this.url = url;
    }

    public static final Creator<JeeWebApp> CREATOR = new Creator<JeeWebApp>() {
        @Override
        public JeeWebApp createFromParcel(Parcel in) {
            return new JeeWebApp(in);
        }

        @Override
        public JeeWebApp[] newArray(int size) {
            return new JeeWebApp[size];
        }
    };

    /**
     * Reads appId, targetId, title, url in exactly the order writeToParcel writes them; reordering
     * one side alone corrupts every field read after the change.
     */
    protected JeeWebApp(Parcel in) {
        appId = in.readLong();
        targetId = in.readLong();
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeLong(targetId);
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public long getTargetId() {
        return targetId;
    }


    public String getUrl() {
        return url;
    }

    public String getAppIndexPath() {
        return "";
    }

    /**
     * The app's own data directory: one file per key.
     */
    public String getAppDataPath() {
        // For appId 42 this yields APP_PATH/42/data, joined with the platform separator.
        return CacheUtil.APP_PATH + File.separator + appId + File.separator + "data";
    }

    public String getAppDataPath(String key) {
        return getAppDataPath() + File.separator + key;
    }

    /**
     * Returns the key's file content decoded by TiUtil.getString, or null when the file is
     * missing, resolves outside the data directory, is too large, or reading throws.
     */
    public String loadAppData(String key) {
        File dir = new File(getAppDataPath());
        File file = new File(getAppDataPath(key));
        if(file.exists() && isInsideDir(dir, file)) {
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                if(input.available() < MAX_FILE_SIZE) {
                    byte[] data = new byte[input.available()];
                    input.read(data);
                    return TiUtil.getString(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Canonical paths resolve ".." and links, so a key like "../other" fails the check.
            // The appended separator stops a sibling such as ".../data2/x" from matching
            // ".../data" and excludes the directory itself. A path that cannot be resolved counts
            // as outside.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public String toString() {
        return "JeeWebApp{" +
                "_appId=" + appId +
                ", _targetId=" + targetId +
                ", _appTitle='" + title + '\'' +
                ", _appUrl='" + url + '\'' +
                '}';
    }
}
