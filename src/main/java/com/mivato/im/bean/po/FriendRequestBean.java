/*
 * Holds one friend request row in the "friend_request" table, keyed by the other user's id and
 * made unique by key. Only eight column fields cross a Parcel; key, raw, fileDesc, userName and
 * userRemark are dropped there. getDisplayName picks the remark over the name. getFileDesc lazily
 * decodes raw as a UserBean to borrow its fileDesc.
 */
package com.mivato.im.bean.po;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.enums.FriendRequestStatus;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

/**
 * 申请信息
 */
@Table(name = "friend_request")
public class FriendRequestBean implements Parcelable {
    //对方的user id
    @Column
    @PrimaryKey
    private long fromUserId;

    //申请处理状态
    @Column
    private FriendRequestStatus status;

    // 申请附加信息
    @Column
    private String additionalMsg;

    // 第一次创建时间
    @Column
    private long createTime;

    // 最近更新的时间
    @Column
    private long updateTime;

    //申请到期时间
    @Column
    private long expireTime;

    //是否未读 0已读，1未读
    @Column
    private int unread;

    //是否是申请者 0否，1是
    @Column
    private int isRequester;

    /**
     * Unique per row; it is assigned only by the seven-argument constructor, and there is no
     * accessor for it in this class.
     */
    @Column(unique = true)
    private String key;

    /**
     * Encoded user data that getFileDesc decodes with TiObjectConverter into a UserBean.
     */
    private byte[] raw;

    /**
     * Cache for getFileDesc; once non-null it is returned without decoding raw again.
     */
    private FileDesc fileDesc;

    //昵称
    private String userName;

    // 备注
    private String userRemark;

    public FriendRequestBean() {
    }

    /**
     * Leaves createTime and updateTime at 0 and all non-column fields null.
     */
    public FriendRequestBean(String key,long fromUserId,FriendRequestStatus status,String additionalMsg,long expireTime,int unread,int isRequester){
        this.key=key;
        this.fromUserId = fromUserId;
        this.status = status;
        this.additionalMsg = additionalMsg;
        this.expireTime = expireTime;
        this.unread = unread;
        this.isRequester = isRequester;
    }

    /**
     * Mirrors writeToParcel field by field. Fields that are not parcelled come back null, so
     * getDisplayName returns "" on an unparcelled bean.
     */
    protected FriendRequestBean(Parcel in) {
        fromUserId = in.readLong();
        status = (FriendRequestStatus) in.readSerializable();
        additionalMsg = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        expireTime = in.readLong();
        unread = in.readInt();
        isRequester = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeSerializable(status);
        dest.writeString(additionalMsg);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(expireTime);
        dest.writeInt(unread);
        dest.writeInt(isRequester);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FriendRequestBean> CREATOR = new Creator<FriendRequestBean>() {
        @Override
        public FriendRequestBean createFromParcel(Parcel in) {
            return new FriendRequestBean(in);
        }

        @Override
        public FriendRequestBean[] newArray(int size) {
            return new FriendRequestBean[size];
        }
    };

    /**
     * Takes the remark when it is non-empty, else the name, else "". For example, remark "" and
     * name "Ann" gives "Ann"; both null gives "".
     */
    public String getDisplayName(){
        if (!TextUtils.isEmpty(userRemark)) {
            return userRemark;
        } else if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        return "";
    }

    @Override
    public String toString() {
        return "FriendRequestBean{" +
                "fromUserId=" + fromUserId +
                ", status=" + status +
                ", additionalMsg='" + additionalMsg + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", expireTime=" + expireTime +
                ", unread=" + unread +
                ", isRequester=" + isRequester +
                '}';
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public FriendRequestStatus getStatus() {
        return status;
    }

    public void setStatus(FriendRequestStatus status) {
        this.status = status;
    }

    public String getAdditionalMsg() {
        return additionalMsg;
    }

    public void setAdditionalMsg(String additionalMsg) {
        this.additionalMsg = additionalMsg;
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

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getIsRequester() {
        return isRequester;
    }

    public void setIsRequester(int isRequester) {
        this.isRequester = isRequester;
    }

    /**
     * Decodes raw only while fileDesc is null. If decoding yields null, or the UserBean holds no
     * fileDesc, the cache stays null and the next call decodes again.
     */
    public FileDesc getFileDesc(){
        if (fileDesc==null){
            UserBean object=TiObjectConverter.getObject(UserBean.class,raw);
            if (object!=null){
                fileDesc=object.fileDesc;
            }
        }
        return fileDesc;
    }

    /**
     * Setting a non-null value makes later getFileDesc calls skip decoding raw.
     */
    public void setFileDesc(FileDesc fileDesc){
        this.fileDesc=fileDesc;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
