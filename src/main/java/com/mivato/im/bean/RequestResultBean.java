/*
 * Immutable outcome of a request, holding a success flag, a FailureType and a message, which the
 * constructors fill in according to which arguments they get. It passes between Android components
 * as a Parcelable. Writing and reading walk the three fields in one fixed order: the flag as a
 * byte, the failure type as a Serializable, then the message.
 */
package com.mivato.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivato.im.enums.FailureType;

public class RequestResultBean implements Parcelable {
    private final boolean success;
    private final String mMsg;
    private final FailureType mFailureType;

    public String getMsg() {
        return mMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public FailureType getFailureType() {
        return mFailureType;
    }


    /**
     * Success with no message; the failure type is set to UNKNOWN so it is never null here.
     */
    public RequestResultBean() {
        this(true, FailureType.UNKNOWN, "");
    }

    /**
     * Any constructor given a FailureType marks the result as failed, and one given only a message
     * marks it as successful.
     */
    public RequestResultBean(FailureType failureType) {
        this(false, failureType, "");
    }

    public RequestResultBean(String msg) {
        this(true, FailureType.UNKNOWN, msg);
    }

    public RequestResultBean(FailureType failureType, String msg) {
        this(false, failureType, msg);
    }

    public RequestResultBean(boolean success, FailureType failureType, String msg) {
        this.success = success;
        this.mFailureType = failureType;
        this.mMsg = msg;
    }

    @Override
    public String toString() {
        return "RequestResultBean{" +
                "success=" + success +
                "tiBody=" + mMsg +
                ", mFailureType=" + mFailureType +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes, since a Parcel is read by position; a
     * nonzero byte means success.
     */
    protected RequestResultBean(Parcel in) {
        success = in.readByte() != 0;
        mFailureType = (FailureType) in.readSerializable();
        mMsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeSerializable(mFailureType);
        dest.writeString(mMsg);

    }

    public static final Creator<RequestResultBean> CREATOR = new Creator<RequestResultBean>() {
        @Override
        public RequestResultBean createFromParcel(Parcel in) {
            return new RequestResultBean(in);
        }

        @Override
        public RequestResultBean[] newArray(int size) {
            return new RequestResultBean[size];
        }
    };
}
