/*
 * Describes an installable app through its id, name, version, type and mode ints, a nested
 * controller FileDesc, icon and file URLs, colours, install flags and vendor. Each wire field is
 * tagged with a TiFieldAnnotation id. It crosses process boundaries as a Parcelable, writing
 * primitives and strings directly and packing the nested FileDesc into a byte array through
 * TiObjectConverter. getAppControllerFile builds that FileDesc from a Base64 string when none is
 * set yet, and getAppVersion folds the dotted version into one number for comparison.
 */
package com.mivato.im.bean.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

public class AppBean implements Parcelable, IDescription {
    /**
     * ID
     */
    @TiFieldAnnotation(id = 1)
    public long appId;
    /**
     * 应用名称
     */
    @TiFieldAnnotation(id = 2)
    public String appName;
    /**
     * 当前版本
     */
    @TiFieldAnnotation(id = 3)
    public String appVersion;
    /**
     * 应用显示类型
     */
    @TiFieldAnnotation(id = 4)
    public int appType;
    /**
     * 应用控制模式
     */
    @TiFieldAnnotation(id = 5)
    public int appMode;
    /**
     * 应用控制文件描述
     */
    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 6)
    public FileDesc appControllerFile;
    /**
     * 应用小图标url
     */
    @TiFieldAnnotation(id = 7)
    public String smallIconUrl;
    /**
     * 应用大图标url
     */
    @TiFieldAnnotation(id = 8)
    public String bigIconUrl;
    /**
     * 应用文件url
     */
    @TiFieldAnnotation(id = 9)
    public String appUrl;
    /**
     * 背景色
     */
    @TiFieldAnnotation(id = 10)
    public String backgroundColor;
    /**
     * 前景色
     */
    @TiFieldAnnotation(id = 11)
    public String foregroundColor;
    /**
     * Base64 text of a FileDesc, with no TiFieldAnnotation id; getAppControllerFile decodes it
     * only while appControllerFile is still null.
     */
    public String fileDescString;
    /**
     * 是否是预安装
     */
    @TiFieldAnnotation(id = 15)
    public int isPreInstall;

    /**
     * 是否可以删除
     */
    @TiFieldAnnotation(id = 16)
    public int isCanDelete;

    /**
     * 供应商
     */
    @TiFieldAnnotation(id = 17)
    public String appManufacturer;

    public AppBean() {
    }

    @Override
    public String toString() {
        return "AppBean{" +
                "appId=" + appId +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appType=" + appType +
                ", appMode=" + appMode +
                ", appControllerFile=" + appControllerFile +
                ", appSmallIconsImgUrl='" + smallIconUrl + '\'' +
                ", appBigIconsImgUrl='" + bigIconUrl + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", backgroundcolor='" + backgroundColor + '\'' +
                ", foregroundcolor='" + foregroundColor + '\'' +
                ", isPreinstall='" + isPreInstall + '\'' +
                ", isCandelete='" + isCanDelete + '\'' +
                ", appManufacturer='" + appManufacturer + '\'' +
                ", fileDescString='" + fileDescString + '\'' +
                '}';
    }

    /**
     * Field order here must mirror writeToParcel exactly, because a Parcel is read by position; a
     * new field has to be added at the same spot in both methods.
     */
    protected AppBean(Parcel in) {
        appId = in.readLong();
        appName = in.readString();
        appVersion = in.readString();
        appType = in.readInt();
        appMode = in.readInt();
        // Turns the bytes written by writeByteArray back into a FileDesc through
        // TiObjectConverter.
        appControllerFile = TiObjectConverter.getObject(FileDesc.class, in.createByteArray());
        smallIconUrl = in.readString();
        bigIconUrl = in.readString();
        appUrl = in.readString();
        backgroundColor = in.readString();
        foregroundColor = in.readString();
        isPreInstall = in.readInt();
        isCanDelete = in.readInt();
        appManufacturer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeString(appName);
        dest.writeString(appVersion);
        dest.writeInt(appType);
        dest.writeInt(appMode);
        // FileDesc is not Parcelable, so it is flattened to bytes with TiObjectConverter and
        // rebuilt in the Parcel constructor.
        dest.writeByteArray(TiObjectConverter.getBytes(appControllerFile));
        dest.writeString(smallIconUrl);
        dest.writeString(bigIconUrl);
        dest.writeString(appUrl);
        dest.writeString(backgroundColor);
        dest.writeString(foregroundColor);
        dest.writeInt(isPreInstall);
        dest.writeInt(isCanDelete);
        dest.writeString(appManufacturer);
    }

    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel in) {
            return new AppBean(in);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };

    /**
     * Builds the descriptor on first need and caches it in appControllerFile. It tries
     * fileDescString first and falls back to an empty placeholder if that yields nothing, so the
     * result is never null. Once a value is cached, later changes to fileDescString are not picked
     * up.
     */
    public FileDesc getAppControllerFile() {
        if (appControllerFile == null) {
            // Null or empty text becomes "" so that Base64.decode is never handed null.
            String fileDesc = TextUtils.isEmpty(fileDescString) ? "" : fileDescString;
            appControllerFile = TiObjectConverter.getObject(FileDesc.class, Base64.decode(fileDesc, Base64.NO_WRAP));
        }
        // The placeholder has an empty name, zero size, empty byte arrays, an empty uri and a zero
        // headId, so callers can read its fields without first checking the object for null.
        if (appControllerFile == null) {
            appControllerFile = new FileDesc("", 0, new byte[0], new byte[0],
                    new byte[0], "", 0);
        }
        return appControllerFile;
    }

    /**
     * Throws NullPointerException when appVersion is null. Throws NumberFormatException when it
     * holds anything besides digits and dots, e.g. "1.0-beta". Each part below 1000 keeps its
     * order against versions with as many parts.
     */
    public long getAppVersion() {
        //每段占三位,5.3.3 == 5003003, 1.10.0 == 1010000  方便后续版本的比较
        long version = 0;
        // Trace of "2.14": 0*1000+2 = 2, then 2*1000+14 = 2014. An empty part, as in "1..2" or an
        // empty string, reaches Long.parseLong and throws.
        for (String part : appVersion.split("\\.")) version = version * 1000 + Long.parseLong(part);
        return version;
    }
}
