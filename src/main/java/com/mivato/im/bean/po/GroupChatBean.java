/*
 * Describes one group chat under two mappings: TiFieldAnnotation ids 1 to 7 drive
 * TiObjectConverter's binary form, and @Column fields drive the "group_chat" table. Member count,
 * own nickname and level have neither annotation, so only setters and the parcel carry them.
 * writeToParcel sends every field except groupChatMembers and encodes fileDesc with
 * TiObjectConverter. getFileDesc lazily decodes raw as a GroupChatBean.
 */
package com.mivato.im.bean.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.enums.GroupChatMemberLevel;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.List;

/**
 * 群聊
 */
@Table(name = "group_chat")
public class GroupChatBean implements Parcelable {
    /**
     * Field 1 in the converted form and the table key; it has no auto-increment, so the id must be
     * set before storing.
     */
    @TiFieldAnnotation(id = 1)
    @Column
    @PrimaryKey
    public long id;
    @TiFieldAnnotation(id=2)
    @Column
    public String name;
    /**
     * Not a column, so after loading from the table it is null until getFileDesc decodes it from
     * raw.
     */
    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object,id=3)
    public FileDesc fileDesc;
    @TiFieldAnnotation(id=4)
    @Column
    public String description;
    @TiFieldAnnotation(id=5)
    public long dateTime;
    @TiFieldAnnotation(id=6)
    public int setting;
    /**
     * A column and converted field 7, kept apart from the int isTop column below.
     */
    @TiFieldAnnotation(id=7)
    @Column
    public long isTopTime;

    //自定义字段
    @Column
    private int doNotDisturb; // 是否屏蔽
    @Column
    private int showGroupChatMemberNickname;  // 是否显示成员昵称
    @Column
    private int isTop;
    /**
     * Stored bytes that getFileDesc decodes as a whole GroupChatBean to recover fileDesc.
     */
    @Column
    private byte[] raw;
    @Column
    private boolean inGroupChat;

    /**
     * Only setters and the parcel fill these three fields.
     */
    private int memberCount;
    private String nicknameInGroupChat;
    private GroupChatMemberLevel level;

    /**
     * Neither stored nor parcelled, so it is null after unparcelling.
     */
    private List<UserBean> groupChatMembers; // 群成员列表

    public List<UserBean> getGroupChatMembers() {
        return groupChatMembers;
    }

    public void setGroupChatMembers(List<UserBean> groupChatMembers) {
        this.groupChatMembers = groupChatMembers;
    }

    public GroupChatBean() {

    }

    /**
     * Sets only the key and name; flags stay 0 and false.
     */
    public GroupChatBean(long id,String name){
        this.id=id;
        this.name=name;
    }

    /**
     * Reads in writeToParcel's order. fileDesc is rebuilt by decoding the byte array that
     * writeToParcel produced with TiObjectConverter.getBytes.
     */
    protected GroupChatBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        doNotDisturb = in.readInt();
        showGroupChatMemberNickname = in.readInt();
        isTop = in.readInt();
        isTopTime = in.readLong();
        description = in.readString();
        raw = in.createByteArray();
        inGroupChat = in.readByte() != 0;
        fileDesc=TiObjectConverter.getObject(FileDesc.class,in.createByteArray());
        dateTime = in.readLong();
        setting = in.readInt();
        memberCount = in.readInt();
        nicknameInGroupChat = in.readString();
        level = (GroupChatMemberLevel) in.readSerializable();
    }

    /**
     * Any field added here must be read back at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(doNotDisturb);
        dest.writeInt(showGroupChatMemberNickname);

        dest.writeInt(isTop);
        dest.writeLong(isTopTime);

        dest.writeString(description);
        dest.writeByteArray(raw);
        dest.writeByte((byte) (inGroupChat ? 1 : 0));

        dest.writeByteArray(TiObjectConverter.getBytes(fileDesc));
        dest.writeLong(dateTime);
        dest.writeInt(setting);
        dest.writeInt(memberCount);
        dest.writeString(nicknameInGroupChat);
        dest.writeSerializable(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupChatBean> CREATOR = new Creator<GroupChatBean>() {
        @Override
        public GroupChatBean createFromParcel(Parcel in) {
            return new GroupChatBean(in);
        }

        @Override
        public GroupChatBean[] newArray(int size) {
            return new GroupChatBean[size];
        }
    };

    /**
     * Leaves out raw and the member list.
     */
    @Override
    public String toString() {
        return "GroupChatBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", doNotDisturb=" + doNotDisturb +
                ", showGroupChatMemberNickname=" + showGroupChatMemberNickname +
                ", description='" + description + '\'' +
                ", fileDesc=" + fileDesc +
                ", inGroupChat=" + inGroupChat +
                ", dateTime=" + dateTime +
                ", setting=" + setting +
                ", memberCount=" + memberCount +
                ", nicknameInGroupChat='" + nicknameInGroupChat + '\'' +
                ", isTop='" + isTop + '\'' +
                ", isTopTime='" + isTopTime + '\'' +
                ", level=" + level +
                '}';
    }

    /**
     * Decodes raw only while fileDesc is null. A null decode leaves it null, so each later call
     * tries again.
     */
    public FileDesc getFileDesc(){
        if (fileDesc==null){
            GroupChatBean object=TiObjectConverter.getObject(GroupChatBean.class,raw);
            if (object!=null){
                fileDesc=object.fileDesc;
            }
        }
        return fileDesc;
    }

    public int getDoNotDisturb() {
        return doNotDisturb;
    }

    public void setDoNotDisturb(int doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public int getShowGroupChatMemberNickname() {
        return showGroupChatMemberNickname;
    }

    public void setShowGroupChatMemberNickname(int showGroupChatMemberNickname) {
        this.showGroupChatMemberNickname = showGroupChatMemberNickname;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public byte[] getRaw() {
        return raw;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getNicknameInGroupChat() {
        return nicknameInGroupChat;
    }

    public void setNicknameInGroupChat(String nicknameInGroupChat) {
        this.nicknameInGroupChat = nicknameInGroupChat;
    }

    public GroupChatMemberLevel getLevel() {
        return level;
    }

    public void setLevel(GroupChatMemberLevel level) {
        this.level = level;
    }

    public boolean isInGroupChat() {
        return inGroupChat;
    }

    public void setInGroupChat(boolean inGroupChat) {
        this.inGroupChat = inGroupChat;
    }
}
