/*
 * Models a contact or group member in three parts: fields stored through the "user" table's
 * @Column annotations, fields tagged with TiFieldAnnotation ids, and local state such as the group
 * nickname, friend-request status and unread count. The class moves between components as a
 * Parcelable, so writeToParcel and the Parcel constructor must share one field order; fileDesc
 * crosses as TiObjectConverter bytes. getFileDesc falls back to decoding the raw bytes when
 * fileDesc is missing. getDisplayName picks the first non-empty name in a fixed order.
 */
package com.mivato.im.bean.po;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.enums.FriendRequestStatus;
import com.mivato.im.enums.GroupChatMemberLevel;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Table(name = "user")
public class UserBean implements Parcelable {
    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * whose slots are null.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * 主键id
     */
    @PrimaryKey
    @Column
    @TiFieldAnnotation(id = 0x0001)
    public long id;
    /**
     * 用户手机号
     */
    @TiFieldAnnotation(id = 0x0002)
    public String userPhone;
    /**
     * 用户姓名
     */
    @Column
    @TiFieldAnnotation(id = 0x0003)
    public String userName;
    /**
     * 性别
     */
    @Column
    @TiFieldAnnotation(id = 0x0004)
    public int gender;
    /**
     * 头像文件id
     */
    @TiFieldAnnotation(id = 0x0005)
    public long headImgId;
    /**
     * 头像文件描述
     */
    @TiFieldAnnotation(id = 0x0006, fieldtype = TiFieldAnnotation.TiFieldType.Object)
    public FileDesc fileDesc;
    /**
     * 用户类型(人用户或设备用户)
     */
    @Column
    @TiFieldAnnotation(id = 0x0007)
    public int userType;
    /**
     * 区域码
     */
    @TiFieldAnnotation(id = 0x0008)
    public byte[] areaCode;
    /**
     * 行政区域名称
     */
    @TiFieldAnnotation(id = 0x0009)
    public byte[] areaName;
    /**
     * 用户类型
     */
    @TiFieldAnnotation(id = 0x000A)
    public String userTypeName;
    /**
     * 性别名称
     */
    @TiFieldAnnotation(id = 0x000B)
    public String genderName;
    /**
     * 删除状态
     */
    @TiFieldAnnotation(id = 0x000C)
    public int deleted;
    /**
     * 好友备注
     */
    @Column
    @TiFieldAnnotation(id = 0x000D)
    public String userRemark;
    /**
     * 记录版本
     */
    @Column
    @TiFieldAnnotation(id = 0x000E)
    public long version;
    /**
     * 是否是收藏用户
     */
    @TiFieldAnnotation(id = 0x000F)
    public int isFavorite;
    /**
     * 好友来源编号
     */
    @Column
    @TiFieldAnnotation(id = 0x0010)
    public int originCode;
    /**
     * 用户来源名称
     */
    @TiFieldAnnotation(id = 0x0011)
    public String originName;
    /**
     * 设备拥有者(仅对设备用户有效)
     */
    @Column
    @TiFieldAnnotation(id = 0x0012)
    public long deviceOwner;
    /**
     * 移动到黑名单列表
     */
    @Column
    @TiFieldAnnotation(id = 0x0015)
    public int isBlack;
    /**
     * 联系人列表和会话列表 是否对此置顶
     */
    @TiFieldAnnotation(id = 0x0016)
    public int isTop;
    /**
     * 是免打扰
     */
    @Column
    @TiFieldAnnotation(id = 0x0017)
    public int isDisturb;
    /**
     * 提示新消息
     */
    @TiFieldAnnotation(id = 0x0018)
    public int remind;
    /**
     * 是否是你的好友
     */
    @TiFieldAnnotation(id = 0x0019)
    public int isFriend;
    /**
     * 添加好友的请求消息
     */
    @TiFieldAnnotation(id = 0x001A)
    public String requestDesp;
    /**
     * 是否是请求者
     */
    @TiFieldAnnotation(id = 0x001B)
    public int isRequester;
    /**
     * 好友是否在线
     */
    @Column
    @TiFieldAnnotation(id = 0x001C)
    public boolean isOnLine;

    /**
     * isOpen is not part of the parcel layout, so a copy rebuilt from a Parcel has false here.
     */
    @TiFieldAnnotation(id = 0x001E)
    public boolean isOpen;

    /**
     * 生日
     */
    @TiFieldAnnotation(id = 0x6A)
    public long userBirthday;
    /**
     * 个性签名
     */
    @TiFieldAnnotation(id = 0x6B)
    public String signature;


    /**
     * Stored as a column but given no Ti field id. When fileDesc is null, getFileDesc decodes
     * these bytes as a whole UserBean to recover it.
     */
    @Column
    private byte[] raw;

    /**
     * 个人应用列表
     */
    private List<AppBean> mAppBeanList = new ArrayList<>();


    /**
     * 以下为群相关字段
     */

    //群昵称
    private String nicknameInGroupChat;
    /**
     * 该群成员的群级别
     */
    private GroupChatMemberLevel level;
    /**
     * 进群时间
     */
    private long joinTime;
    /**
     * 好友请求过期时间
     */
    private long expireTime;

    /**
     * 好友请求状态
     */
    private FriendRequestStatus status;
    /**
     * 该好友一共有多少条未读信息
     */
    private int unread;

    /**
     * 该好友的记录的最近(刷新的)更新时间
     */
    private long updateTime;

    /**
     * A new instance starts with an empty, non-null app list from the field initializer, other
     * references null and numbers at zero.
     */
    public UserBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * read without the matching write shifts every value after it.
     */
    protected UserBean(Parcel in) {
        id = in.readLong();
        userPhone = in.readString();
        userName = in.readString();
        gender = in.readInt();
        headImgId = in.readLong();
        // fileDesc arrives as the byte array made by TiObjectConverter.getBytes and is decoded
        // back into a FileDesc here.
        fileDesc = TiObjectConverter.getObject(FileDesc.class, in.createByteArray());
        userType = in.readInt();
        areaCode = in.createByteArray();
        areaName = in.createByteArray();
        userTypeName = in.readString();
        genderName = in.readString();
        deleted = in.readInt();
        userRemark = in.readString();
        version = in.readLong();
        isFavorite = in.readInt();
        originCode = in.readInt();
        originName = in.readString();
        deviceOwner = in.readLong();
        isBlack = in.readInt();
        isTop = in.readInt();
        isDisturb = in.readInt();
        remind = in.readInt();
        isFriend = in.readInt();
        requestDesp = in.readString();
        isRequester = in.readInt();
        // The boolean was written as a single byte, 1 for true and 0 for false; any non-zero byte
        // reads as true.
        isOnLine = in.readByte() != 0;
        userBirthday = in.readLong();
        signature = in.readString();
        raw = in.createByteArray();
        // readList appends into the list already created by the field initializer, using AppBean's
        // class loader to rebuild each element.
        in.readList(mAppBeanList, AppBean.class.getClassLoader());

        nicknameInGroupChat = in.readString();
        // Both enums are read back with readSerializable and cast. A null written on the sending
        // side comes back as null.
        level = (GroupChatMemberLevel) in.readSerializable();
        joinTime = in.readLong();
        expireTime = in.readLong();
        status = (FriendRequestStatus) in.readSerializable();
        unread = in.readInt();
        updateTime = in.readLong();
    }

    /**
     * Writes the same fields in the same order the Parcel constructor reads them; flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(userPhone);
        dest.writeString(userName);
        dest.writeInt(gender);
        dest.writeLong(headImgId);
        // fileDesc is turned into bytes before writing, to match the createByteArray plus
        // TiObjectConverter.getObject pair on the read side.
        dest.writeByteArray(TiObjectConverter.getBytes(fileDesc));
        dest.writeInt(userType);
        dest.writeByteArray(areaCode);
        dest.writeByteArray(areaName);
        dest.writeString(userTypeName);
        dest.writeString(genderName);
        dest.writeInt(deleted);
        dest.writeString(userRemark);
        dest.writeLong(version);
        dest.writeInt(isFavorite);
        dest.writeInt(originCode);
        dest.writeString(originName);
        dest.writeLong(deviceOwner);
        dest.writeInt(isBlack);
        dest.writeInt(isTop);
        dest.writeInt(isDisturb);
        dest.writeInt(remind);
        dest.writeInt(isFriend);
        dest.writeString(requestDesp);
        dest.writeInt(isRequester);
        // isOnLine is encoded as 1 or 0 because the reader uses readByte.
        dest.writeByte((byte) (isOnLine ? 1 : 0));
        dest.writeLong(userBirthday);
        dest.writeString(signature);
        dest.writeByteArray(raw);
        // Each AppBean in the list is written here; the reader restores them into mAppBeanList.
        dest.writeList(mAppBeanList);

        dest.writeString(nicknameInGroupChat);
        dest.writeSerializable(level);
        dest.writeLong(joinTime);
        dest.writeLong(expireTime);
        dest.writeSerializable(status);
        dest.writeInt(unread);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // The two byte arrays are printed with Arrays.toString so their values show rather than
        // array identities; raw is left out of the output.
        return "UserBean{" +
                "id=" + id +
                ", userPhone='" + userPhone + '\'' +
                ", userName='" + userName + '\'' +
                ", gender=" + gender +
                ", headImgId=" + headImgId +
                ", fileDesc=" + fileDesc +
                ", userType=" + userType +
                ", areaCode=" + Arrays.toString(areaCode) +
                ", areaName=" + Arrays.toString(areaName) +
                ", userTypeName='" + userTypeName + '\'' +
                ", genderName='" + genderName + '\'' +
                ", deleted=" + deleted +
                ", userRemark='" + userRemark + '\'' +
                ", version=" + version +
                ", isFavorite=" + isFavorite +
                ", originCode=" + originCode +
                ", originName='" + originName + '\'' +
                ", deviceOwner='" +deviceOwner+
                ", isBlack=" + isBlack +
                ", isTop=" + isTop +
                ", isDisturb=" + isDisturb +
                ", remind=" + remind +
                ", isFriend=" + isFriend +
                ", requestDesp='" + requestDesp + '\'' +
                ", isRequester=" + isRequester +
                ", isOnLine=" + isOnLine +
                ", userBirthday=" + userBirthday +
                ", signature='" + signature + '\'' +
                ", nicknameInGroupChat='" + nicknameInGroupChat + '\'' +
                ", level=" + level +
                ", joinTime=" + joinTime +
                ", expireTime=" + expireTime +
                ", status=" + status +
                ", unread=" + unread +
                ", updateTime=" + updateTime +
                ", mAppBeanList=" + mAppBeanList +
                '}';
    }

    public byte[] getRaw() {
        return raw;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this bean and what
     * writeToParcel sends.
     */
    public List<AppBean> getAppBeanList() {
        return mAppBeanList;
    }

    public void setAppBeanList(List<AppBean> mAppBeanList) {
        this.mAppBeanList = mAppBeanList;
    }

    /**
     * Fills fileDesc lazily. Only while it is null, raw is decoded as a full UserBean and that
     * bean's fileDesc is cached in this field. If decoding yields no bean, null is returned and
     * the next call tries again.
     */
    public FileDesc getFileDesc() {
        if (fileDesc == null) {
            UserBean userBean = TiObjectConverter.getObject(UserBean.class, raw);
            if (userBean != null) {
                fileDesc = userBean.fileDesc;
            }
        }
        return fileDesc;
    }

    public String getNicknameInGroupChat() {
        return nicknameInGroupChat;
    }

    public void setNicknameInGroupChat(String nicknameInGroupChat) {
        this.nicknameInGroupChat = nicknameInGroupChat;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public GroupChatMemberLevel getLevel() {
        return level;
    }

    public void setLevel(GroupChatMemberLevel level) {
        this.level = level;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public FriendRequestStatus getStatus() {
        return status;
    }

    public void setStatus(FriendRequestStatus status) {
        this.status = status;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 获取对方的显示名称
     * 备注>真实用户名>手机号
     */
    public String getDisplayName(){
        // Delegates with isGroup false, so the group nickname is never considered.
        return getDisplayName(false);
    }
    /**
     * 获取对方的显示名称(群聊时考虑群昵称)
     * 备注>群昵称>真实用户名>手机号
     */
    public String getDisplayName(boolean isGroup){
        // A non-empty remark always wins. Example: remark empty, nickname "A", userName "Bob"
        // gives "A" with isGroup true and "Bob" with isGroup false.
        if (userRemark != null && !TextUtils.isEmpty(userRemark)){
            return userRemark;
        }
        if (isGroup){
            if (nicknameInGroupChat != null && !TextUtils.isEmpty(nicknameInGroupChat)){
                return nicknameInGroupChat;
            }
        }
        if (userName != null && !TextUtils.isEmpty(userName)){
            return userName;
        }
        // userPhone is returned as it stands, even if null or empty, when no earlier name is set.
        return userPhone;
    }

    /**
     * Any userType other than 2 gives false, including the 0 of a freshly constructed bean.
     */
    public boolean isDevice() {
        // 2 = device user
        return userType == 2;
    }
}
