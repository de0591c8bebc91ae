/*
 * Pairs a Status, one of six enum values, with an optional FileDesc, and passes between Android
 * components as a Parcelable. The status is written with writeSerializable, which Java enums
 * support. The FileDesc is flattened to a byte array by TiObjectConverter and rebuilt on the way
 * in. The reads follow the same order as the writes.
 */
package com.mivato.im.bean.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilerix.ticommon.tiutil.TiObjectConverter;

public class UploadBack implements Parcelable {
    public enum Status {
        SUCCESSFUL, FAILED, TIMEOUT, EXIST, PROCESSING, CANCELLED
    }

    public Status status;
    public FileDesc fileDesc;

    /**
     * Leaves fileDesc null, so a later writeToParcel passes null to TiObjectConverter.getBytes.
     */
    public UploadBack(Status status) {
        this.status = status;
    }

    public UploadBack(Status status, FileDesc fileDesc) {
        this.status = status;
        this.fileDesc = fileDesc;
    }

    protected UploadBack(Parcel in) {
        status = (Status) in.readSerializable();
        fileDesc = TiObjectConverter.getObject(FileDesc.class, in.createByteArray());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(status);
        dest.writeByteArray(TiObjectConverter.getBytes(fileDesc));
    }

    public static final Creator<UploadBack> CREATOR = new Creator<UploadBack>() {
        @Override
        public UploadBack createFromParcel(Parcel in) {
            return new UploadBack(in);
        }

        @Override
        public UploadBack[] newArray(int size) {
            return new UploadBack[size];
        }
    };

    @Override
    public String toString() {
        return "UploadBack{" +
                "status=" + status +
                ", fileDesc=" + fileDesc +
                '}';
    }
}
