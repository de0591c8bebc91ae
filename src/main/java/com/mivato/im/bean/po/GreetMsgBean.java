/*
 * Holds one greeting message in the "greet_msg" table: a string key, the sender and receiver ids,
 * text and two timestamps. writeToParcel and the Parcel constructor carry all six fields in the
 * same order.
 */
package com.mivato.im.bean.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;

/**
 * 请求打招呼消息
 */
@Table(name = "greet_msg")
public class GreetMsgBean implements Parcelable {
    /**
     * Primary key with no auto-increment flag, so the caller must supply it through the
     * constructor or setUid before storing.
     */
    @Column
    @PrimaryKey
    private String uid;

    // 发出方的 user id
    @Column
    private long fromUserId;

    // 接收方的 user id
    @Column
    private long toUserId;

    //附加消息
    @Column
    private String content;

    // 第一次创建时间
    @Column
    private long createTime;

    // 最近更新的时间
    @Column
    private long updateTime;

    public GreetMsgBean() {
    }

    /**
     * createTime and updateTime stay 0 until their setters are called.
     */
    public GreetMsgBean(String uid,long fromUserId,long toUserId,String content){
        this.uid = uid;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.content = content;
    }

    /**
     * Reads the six fields in the order writeToParcel writes them; changing one side without the
     * other would misread every later field.
     */
    protected GreetMsgBean(Parcel in) {
        uid = in.readString();
        fromUserId = in.readLong();
        toUserId = in.readLong();
        content = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    /**
     * uid and content go through writeString, which also carries null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GreetMsgBean> CREATOR = new Creator<GreetMsgBean>() {
        @Override
        public GreetMsgBean createFromParcel(Parcel in) {
            return new GreetMsgBean(in);
        }

        @Override
        public GreetMsgBean[] newArray(int size) {
            return new GreetMsgBean[size];
        }
    };

    @Override
    public String toString() {
        return "GreetMsgBean{" +
                "uid='" + uid + '\'' +
                ", fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", content='" + content + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
