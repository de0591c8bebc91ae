/*
 * Holds one conversation row, including the peer, the unread count, the pin flag and timestamps,
 * which the annotations map to the "conversation" table. It also carries last-message fields,
 * which have no @Column and are only filled and read by other code. writeToParcel and the Parcel
 * constructor move fifteen fields in one fixed order, so the two must change together. extendBean
 * is never parcelled. After unparcelling it is rebuilt lazily from extendJson by getExtendBean.
 */
package com.mivato.im.bean.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;

@Table(name = "conversation")
public class ConversationBean implements Parcelable {
    /**
     * The database assigns this key on insert through the auto-increment flag, so a bean built by
     * either public constructor holds 0 until it is stored.
     */
    @Column
    @PrimaryKey(autoIncrement = true, useGeneratedKeys = true)
    private long id;

    // 对方的userId 或groupId
    @Column(unique = true)
    private long toId;

    // 目标用户类型
    @Column
    private MsgType msgType;

    // 消息的未读数量
    @Column
    private int unreadCount;

    // 是否置顶
    @Column
    private boolean top;

    /**
     * createTime and updateTime are set only through their setters; neither constructor fills
     * them.
     */
    @Column
    private long createTime;

    @Column
    private long updateTime;

    /**
     * Holds the JSON form of ExtendBean, which getExtendBean parses once and caches. Calling
     * setExtendJson after that first parse does not change the cached extendBean.
     */
    @Column
    private String extendJson;

    // 最后发送消息的用户id
    private long lastMsgFromId;

    // 最后一条消息的内容
    private byte[] lastMsgContent;

    //最后一条消息类型
    private MsgContentType lastMsgContentType;

    //最后一条消息的状态
    private MsgStatus lastMsgStatus;

    // 最后一条消息的内容
    private String lastMsgBody;

    // 最后一条消息的服务器时间
    private long lastMsgServerTime;

    /**
     * Not a column, so it is only carried by the parcel and the setters; the int is stored as
     * given, with no range check.
     */
    private int doNotDisturb;

    // 拓展字段对象
    private ExtendBean extendBean;

    public ConversationBean() {
    }

    /**
     * Sets only the peer id and target type; id, counters, flags and times keep their Java
     * defaults (0, false, null).
     */
    public ConversationBean(long toId, MsgType msgType) {
        this.toId = toId;
        this.msgType = msgType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value. Booleans come back from one byte where any non-zero value is true, and
     * extendBean is left null until getExtendBean rebuilds it.
     */
    protected ConversationBean(Parcel in) {
        id = in.readLong();
        toId = in.readLong();
        msgType = (MsgType) in.readSerializable();
        unreadCount = in.readInt();
        top = in.readByte() != 0;
        createTime = in.readLong();
        updateTime = in.readLong();
        extendJson = in.readString();
        lastMsgFromId = in.readLong();
        lastMsgContent = in.createByteArray();
        lastMsgContentType = (MsgContentType) in.readSerializable();
        lastMsgStatus = (MsgStatus) in.readSerializable();
        lastMsgBody = in.readString();
        lastMsgServerTime = in.readLong();
        doNotDisturb = in.readInt();
    }

    /**
     * Writes top as 1 or 0 and writes enums with writeSerializable; the byte array may be null,
     * and createByteArray then returns null on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(toId);
        dest.writeSerializable(msgType);
        dest.writeInt(unreadCount);
        dest.writeByte((byte) (top ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(extendJson);
        dest.writeLong(lastMsgFromId);
        dest.writeByteArray(lastMsgContent);
        dest.writeSerializable(lastMsgContentType);
        dest.writeSerializable(lastMsgStatus);
        dest.writeString(lastMsgBody);
        dest.writeLong(lastMsgServerTime);
        dest.writeInt(doNotDisturb);
    }

    /**
     * Returns 0 because no fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints every parcelled field except the raw lastMsgContent bytes; the value after the
        // "lastMsgToId" label is lastMsgFromId.
        return "ConversationBean{" +
                "id=" + id +
                ", toId=" + toId +
                ", msgType=" + msgType +
                ", unreadCount=" + unreadCount +
                ", top=" + top +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", extend=" + extendJson + "'" +
                ", lastMsgToId=" + lastMsgFromId +
                ", lastMsgContentType=" + lastMsgContentType +
                ", lastMsgStatus=" + lastMsgStatus +
                ", lastMsgBody='" + lastMsgBody + '\'' +
                ", lastMsgServerTime=" + lastMsgServerTime +
                ", doNotDisturb=" + doNotDisturb +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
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

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public long getLastMsgFromId() {
        return lastMsgFromId;
    }

    public void setLastMsgFromId(long lastMsgFromId) {
        this.lastMsgFromId = lastMsgFromId;
    }

    public byte[] getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(byte[] lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public MsgContentType getLastMsgContentType() {
        return lastMsgContentType;
    }

    public void setLastMsgContentType(MsgContentType lastMsgContentType) {
        this.lastMsgContentType = lastMsgContentType;
    }

    public MsgStatus getLastMsgStatus() {
        return lastMsgStatus;
    }

    public void setLastMsgStatus(MsgStatus lastMsgStatus) {
        this.lastMsgStatus = lastMsgStatus;
    }

    public String getLastMsgBody() {
        return lastMsgBody;
    }

    public void setLastMsgBody(String lastMsgBody) {
        this.lastMsgBody = lastMsgBody;
    }

    public int getDoNotDisturb() {
        return doNotDisturb;
    }

    public void setDoNotDisturb(int doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public long getLastMsgServerTime() {
        return lastMsgServerTime;
    }

    public void setLastMsgServerTime(long lastMsgServerTime) {
        this.lastMsgServerTime = lastMsgServerTime;
    }

    /**
     * The first call parses extendJson with a new Gson. A null or empty string makes fromJson
     * return null, so the second check then substitutes a default ExtendBean (atMe false, draft
     * null, lastEnterTime 0). The result is cached and handed out by reference. Edits to it are
     * not copied back into extendJson by this method.
     */
    public ExtendBean getExtendBean() {
        if(extendBean == null){
            extendBean = new Gson().fromJson(extendJson,ExtendBean.class);
        }
        if(extendBean == null){
            extendBean = new ExtendBean();
        }
        return extendBean;
    }

    /**
     * Used by Android to rebuild beans from a Parcel through the protected constructor.
     */
    public static final Creator<ConversationBean> CREATOR = new Creator<ConversationBean>() {
        @Override
        public ConversationBean createFromParcel(Parcel in) {
            return new ConversationBean(in);
        }

        @Override
        public ConversationBean[] newArray(int size) {
            return new ConversationBean[size];
        }
    };

    /**
     * Gson fills this from extendJson by its field names atMe, draft and lastEnterTime; keys not
     * in the JSON keep their defaults.
     */
    public static class ExtendBean{
        //是否有@了我的消息
        private boolean atMe;
        //草稿箱
        private String draft;

        //最后一次进入对话框的时间
        private long lastEnterTime;

        public boolean isAtMe() {
            return atMe;
        }

        public void setAtMe(boolean atMe) {
            this.atMe = atMe;
        }

        public String getDraft() {
            return draft;
        }

        public void setDraft(String draft) {
            this.draft = draft;
        }

        public long getLastEnterTime() {
            return lastEnterTime;
        }

        public void setLastEnterTime(long lastEnterTime) {
            this.lastEnterTime = lastEnterTime;
        }
    }
}
