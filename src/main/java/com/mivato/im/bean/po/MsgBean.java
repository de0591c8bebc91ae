/*
 * Models one chat message as a row of the msg table and as a Parcelable, and offers static
 * factories that build outgoing messages of each content kind. Each factory sets a target id, type
 * and content type, stamps serverTime from the device clock, and gives a fresh random hex uid,
 * except for a recall, which reuses the original uid. Every kind except text, recall and system
 * also serializes a descriptor into the description bytes. Received data runs the other way:
 * content holds a serialized TiMessage, and getAtList, isOffline and convertDescription parse it
 * on demand.
 */
package com.mivato.im.bean.po;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.bo.EmotionDesc;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.bean.bo.IDescription;
import com.mivato.im.bean.bo.ImageExtendDesc;
import com.mivato.im.bean.bo.URLExtendDesc;
import com.mivato.im.bean.bo.VCardDesc;
import com.mivato.im.bean.bo.VideoExtendDesc;
import com.mivato.im.bean.bo.VoiceExtendDesc;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.brilerix.ticommon.tiutil.TiUtil;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;

/**
 * Description:消息实体类
 */
@Table(name = "msg")
public class MsgBean implements Parcelable {

    /**
     * Filled by the table's auto-increment; the factories leave it at 0.
     */
    @Column
    @PrimaryKey(autoIncrement = true, useGeneratedKeys = true)
    private long id;
    /**
     * 客户端用来识别同一条消息
     */
    @Column(unique = true)
    private String uid;
    /**
     * Sender id. No factory sets it, including createForwardMsg, which copies only type, content
     * type, body and description from its source.
     */
    @Column
    private long fromId;
    @Column
    private long toId;
    /**
     * The three enum fields cross the parcel through writeSerializable and readSerializable. Every
     * factory except createForwardMsg sets CHAT here.
     */
    @Column
    private MsgType type;
    @Column
    private MsgContentType contentType;
    /**
     * byte[]为TiMessage的bytes()
     */
    @Column
    private byte[] content;
    /**
     * createTime, updateTime, status and conversationId are never set by the factories below, so a
     * new message holds 0 or null in them until a setter runs.
     */
    @Column
    private long createTime;
    @Column
    private long updateTime;
    @Column
    private MsgStatus status;
    /**
     * Holds the text for TEXT and SYSTEM, the remote path for EMOTION, title and description for
     * URL, the caller's from value for MINI_PROGRAM, and the caller's body for command kinds.
     */
    @Column
    private String body;
    @Column
    private long conversationId;
    @Column
    private long serverTime;

    private byte[] mDescription;

    /**
     * Cache for getAtList, where null means not yet derived. createLongArray gives back null when
     * null was written.
     */
    private long[] mAtList;

    /**
     * Cache for isOffline. Only a true value short-circuits; false leads to a fresh parse of
     * content on each call.
     */
    private boolean offline;

    public MsgBean() {
    }

    /**
     * Reads in writeToParcel's order. offline comes back from a single byte, where any non-zero
     * value means true.
     */
    protected MsgBean(Parcel in) {
        id = in.readLong();
        uid = in.readString();
        fromId = in.readLong();
        toId = in.readLong();
        type = (MsgType) in.readSerializable();
        contentType = (MsgContentType) in.readSerializable();
        content = in.createByteArray();
        createTime = in.readLong();
        updateTime = in.readLong();
        status = (MsgStatus) in.readSerializable();
        body = in.readString();
        conversationId = in.readLong();
        serverTime = in.readLong();
        mDescription = in.createByteArray();
        mAtList = in.createLongArray();
        offline = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uid);
        dest.writeLong(fromId);
        dest.writeLong(toId);
        dest.writeSerializable(type);
        dest.writeSerializable(contentType);
        dest.writeByteArray(content);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeSerializable(status);
        dest.writeString(body);
        dest.writeLong(conversationId);
        dest.writeLong(serverTime);
        dest.writeByteArray(mDescription);
        dest.writeLongArray(mAtList);
        dest.writeByte((byte) (offline ? 1 : 0));
    }

    public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
        @Override
        public MsgBean createFromParcel(Parcel in) {
            return new MsgBean(in);
        }

        @Override
        public MsgBean[] newArray(int size) {
            return new MsgBean[size];
        }
    };

    /**
     * Leaves out content and description. Because it calls isOffline, printing a message can parse
     * content and set the offline field.
     */
    @Override
    public String toString() {
        return "MsgBean{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", fromId=" + fromId +
                ", toId=" + toId +
                ", type=" + type +
                ", contentType=" + contentType +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", status=" + status +
                ", body='" + body + '\'' +
                ", conversationId=" + conversationId +
                ", serverTime=" + serverTime +
                ", mAtList=" + Arrays.toString(mAtList) +
                ", offline=" + isOffline() +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public MsgType getType() {
        return type;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public MsgContentType getContentType() {
        return contentType;
    }

    public void setContentType(MsgContentType contentType) {
        this.contentType = contentType;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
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

    public static Creator<MsgBean> getCREATOR() {
        return CREATOR;
    }

    public MsgStatus getStatus() {
        return status;
    }

    public void setStatus(MsgStatus status) {
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public byte[] getDescription() {
        return mDescription;
    }

    public void setDescription(byte[] description) {
        mDescription = description;
    }

    /**
     * Parses content once and caches the ids in mAtList; an empty header list is cached as a
     * zero-length array. When content is null, does not parse, or getHeaders returns null, it
     * returns a new empty array without caching, so the next call parses again. Content with three
     * such headers yields a three-element array in header order.
     */
    public long[] getAtList() {
        if (mAtList == null) {
            if (content == null) {
                return new long[0];
            }
            TiMessage tiMessage = TiMessageParser.parse(content);
            if (tiMessage == null) {
                return new long[0];
            }
            // header 13 holds the ids of the @-mentioned users
            List<TiHeader> atList = tiMessage.getHeaders((byte) 13);
            if (atList == null) {
                return new long[0];
            }
            mAtList = new long[atList.size()];
            for (int i = 0; i < atList.size(); i++) {
                mAtList[i] = atList.get(i).getLong();
            }
        }
        return mAtList;
    }

    public void setAtList(long[] atList) {
        mAtList = atList;
    }

    /**
     * Returns true if offline was already set, or if content's header 16 reads 1, where an absent
     * header counts as 0. A true result is stored so later calls return at once; a false one is
     * not remembered.
     */
    public boolean isOffline() {
        if (offline) {
            return true;
        }
        if (content == null) {
            return false;
        }
        TiMessage tiMessage = TiMessageParser.parse(content);
        if (tiMessage == null) {
            return false;
        }
        offline = tiMessage.getHeader((byte) 16, 0) == 1;
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Decodes header 10 of the parsed content into the class matching contentType: for example,
     * IMG gives an ImageExtendDesc and MINI_PROGRAM an AppBean. It returns null when content is
     * null, does not parse, or lacks header 10, and for any other kind such as TEXT. It reads
     * content, not mDescription.
     */
    public IDescription convertDescription() {
        if (content == null) {
            return null;
        }
        TiMessage tiMessage = TiMessageParser.parse(content);
        if (tiMessage == null || tiMessage.getHeader((byte) 10) == null) {
            return null;
        }
        if (contentType == MsgContentType.IMG) {
            return tiMessage.getHeader((byte) 10).getObject(ImageExtendDesc.class);
        } else if (contentType == MsgContentType.VIDEO) {
            return tiMessage.getHeader((byte) 10).getObject(VideoExtendDesc.class);
        } else if (contentType == MsgContentType.VOICE) {
            return tiMessage.getHeader((byte) 10).getObject(VoiceExtendDesc.class);
        } else if (contentType == MsgContentType.EMOTION) {
            return tiMessage.getHeader((byte) 10).getObject(EmotionDesc.class);
        } else if (contentType == MsgContentType.V_CARD) {
            return tiMessage.getHeader((byte) 10).getObject(VCardDesc.class);
        } else if (contentType == MsgContentType.URL) {
            return tiMessage.getHeader((byte) 10).getObject(URLExtendDesc.class);
        } else if (contentType == MsgContentType.MINI_PROGRAM) {
            return tiMessage.getHeader((byte) 10).getObject(AppBean.class);
        } else {
            return null;
        }
    }

    /**
     * Sets no description; the text travels only in body.
     */
    public static MsgBean createTextMsg(long targetId, String text) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.TEXT);
        msgBean.setBody(text);
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * localPath must be non-null, since its path, name and length are read directly; a missing
     * file gives size 0, as File.length does. The FileDesc records only name and size, with its
     * other fields null and 0L.
     */
    public static MsgBean createVoiceMsg(long targetId, File localPath, int timespan) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.VOICE);
        VoiceExtendDesc desc = new VoiceExtendDesc();
        desc.localPath = localPath.getAbsolutePath();
        desc.voice = new FileDesc(localPath.getName(), localPath.length(), null, null, null, null, 0L);
        desc.timespan = timespan;
        msgBean.setDescription(TiObjectConverter.getBytes(desc));
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * Same as the six-argument form with no original image.
     */
    public static MsgBean createImgMsg(long targetId, File thumbLocalPath, File compressedLocalPath, int width, int height) {
        return createImgMsg(targetId, thumbLocalPath, compressedLocalPath, null, width, height);
    }

    /**
     * Each file is optional: a null file leaves its path and FileDesc unset in the
     * ImageExtendDesc, while width and height are always stored. Passing only a compressed file,
     * for example, describes just the compressed version.
     */
    public static MsgBean createImgMsg(long targetId, File thumbLocalPath, File compressedLocalPath, File originalLocalPath, int width, int height) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.IMG);

        ImageExtendDesc desc = new ImageExtendDesc();
        if (thumbLocalPath != null) {
            desc.thumbLocalPath = thumbLocalPath.getAbsolutePath();
            desc.thumb = new FileDesc(thumbLocalPath.getName(), thumbLocalPath.length(), null, null, null, null, 0L);
        }
        if (compressedLocalPath != null) {
            desc.compressedLocalPath = compressedLocalPath.getAbsolutePath();
            desc.compressed = new FileDesc(compressedLocalPath.getName(), compressedLocalPath.length(), null, null, null, null, 0L);
        }
        if (originalLocalPath != null) {
            desc.originalLocalPath = originalLocalPath.getAbsolutePath();
            desc.original = new FileDesc(originalLocalPath.getName(), originalLocalPath.length(), null, null, null, null, 0L);
        }
        desc.width = width;
        desc.height = height;
        msgBean.setDescription(TiObjectConverter.getBytes(desc));
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * Like createImgMsg, with an optional thumbnail and video file, plus width, height and
     * duration copied as given.
     */
    public static MsgBean createVideoMsg(long targetId, File thumbLocalPath, File videoLocalPath, int width, int height, int duration) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.VIDEO);

        VideoExtendDesc desc = new VideoExtendDesc();
        if (thumbLocalPath != null) {
            desc.thumbLocalPath = thumbLocalPath.getAbsolutePath();
            desc.thumb = new FileDesc(thumbLocalPath.getName(), thumbLocalPath.length(), null, null, null, null, 0L);
        }
        if (videoLocalPath != null) {
            desc.videoLocalPath = videoLocalPath.getAbsolutePath();
            desc.video = new FileDesc(videoLocalPath.getName(), videoLocalPath.length(), null, null, null, null, 0L);
        }

        desc.width = width;
        desc.height = height;
        desc.duration = duration;
        msgBean.setDescription(TiObjectConverter.getBytes(desc));
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * remotePath is stored both in body and in the EmotionDesc, whose FileDesc is built from
     * localPath alone and whose two int arguments are 0.
     */
    public static MsgBean createEmotionMsg(long targetId, String localPath, String remotePath) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.EMOTION);
        msgBean.setBody(remotePath);
        EmotionDesc desc = new EmotionDesc(new FileDesc(localPath), 0, 0, remotePath);
        msgBean.setDescription(TiObjectConverter.getBytes(desc));
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * Body joins title and description with a carriage return and line feed; a null title becomes
     * the word null through string concatenation. The thumbnail is optional, and url goes into
     * desc.value.
     */
    public static MsgBean createUrlMsg(long targetId, File thumb, String title, String description, String url) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.URL);
        msgBean.setBody(title + "\r\n" + description);

        URLExtendDesc desc = new URLExtendDesc();
        if (thumb != null) {
            desc.thumbLocalPath = thumb.getAbsolutePath();
            desc.thumb = new FileDesc(thumb.getName(), thumb.length(), null, null, null, null, 0L);
        }
        desc.title = title;
        desc.description = description;
        desc.value = url;
        msgBean.setDescription(TiObjectConverter.getBytes(desc));
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * userBean must be non-null; the card carries its id, userName and the result of its
     * getFileDesc().
     */
    public static MsgBean createVCardMsg(long targetId, UserBean userBean) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.V_CARD);

        VCardDesc desc = new VCardDesc(userBean.id, userBean.userName, userBean.getFileDesc());
        msgBean.setDescription(TiObjectConverter.getBytes(desc));
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * Gives a fresh uid and serverTime, and copies type, content type and body. The description is
     * rebuilt by decoding the source's content through convertDescription and serializing the
     * result again. fromId, conversationId, status and content are not copied.
     */
    public static MsgBean createForwardMsg(long targetId, MsgBean msgBean) {
        MsgBean sendingMsgBean = new MsgBean();
        sendingMsgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        sendingMsgBean.setToId(targetId);
        sendingMsgBean.setType(msgBean.getType());
        sendingMsgBean.setContentType(msgBean.contentType);
        sendingMsgBean.setBody(msgBean.body);
        sendingMsgBean.setDescription(TiObjectConverter.getBytes(msgBean.convertDescription()));
        sendingMsgBean.setServerTime(System.currentTimeMillis());
        return sendingMsgBean;
    }

    /**
     * Sets no body or description, so the reused uid is the only link to the original message.
     */
    public static MsgBean createRecallMsg(long targetId, String originalUid) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(originalUid);
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.RECALL);
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    public static MsgBean createSystemMsg(long targetId, String body) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.SYSTEM);
        msgBean.setBody(body);
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * Builds an outer TiMessage of kind 16, whose event comes from TiUtil.getInt over cmd's bytes
     * when cmd is non-empty and whose header 11 is 1. An inner kind-4 TiMessage holding the data
     * entries is attached as header 10, and the outer bytes become the description.
     */
    public static MsgBean createBaseCmdMsg(long targetId, String cmd, List<AbstractMap.SimpleEntry<Integer, Object>> data, String body) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.BASE_CMD);
        msgBean.setBody(body);

        TiMessage cmdMessage = new TiMessage((byte) 16);
        if (!TextUtils.isEmpty(cmd)) {
            cmdMessage.setEvent(TiUtil.getInt(cmd.getBytes()));
        }
        cmdMessage.addHeader((byte) 11, (byte) 1);
        TiMessage tiMessage = new TiMessage((byte) 4);
        // A null list still attaches an inner message, with no headers.
        if (data != null) {
            // byteValue cuts each key to a byte, so key 300 becomes header 44 and key 256 header
            // 0. A Boolean is stored as 1 or 0. Any other value type, including a null value,
            // throws InvalidParameterException, and no message is returned.
            for (AbstractMap.SimpleEntry<Integer, Object> entry : data) {
                if (entry.getValue() instanceof Boolean) {
                    tiMessage.addHeader(entry.getKey().byteValue(), (boolean) entry.getValue() ? 1 : 0);
                } else if (entry.getValue() instanceof Integer) {
                    tiMessage.addHeader(entry.getKey().byteValue(), (int) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    tiMessage.addHeader(entry.getKey().byteValue(), (long) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    tiMessage.addHeader(entry.getKey().byteValue(), (String) entry.getValue());
                } else {
                    throw new InvalidParameterException();
                }
            }
        }
        cmdMessage.addHeader((byte) 10, tiMessage);
        msgBean.setDescription(cmdMessage.toBytes());
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * Builds a kind-120 TiMessage with event 5, header 2 set to targetId and header 7 set to
     * sceneId, so the target id appears both in toId and inside the description.
     */
    public static MsgBean createSceneCmdMsg(long targetId, long sceneId, String body) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.SCENE_CMD);
        msgBean.setBody(body);

        TiMessage sceneMessage = new TiMessage((byte) 120);
        sceneMessage.setEvent(5);
        sceneMessage.addHeader((byte) 2, targetId);
        sceneMessage.addHeader((byte) 7, sceneId);
        msgBean.setDescription(sceneMessage.toBytes());
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * The serialized AppBean becomes the description, which convertDescription decodes back as an
     * AppBean for MINI_PROGRAM content.
     */
    public static MsgBean createMiniProgramMsg(long targetId, AppBean appBean, String from) {
        MsgBean msgBean = new MsgBean();
        msgBean.setUid(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        msgBean.setToId(targetId);
        msgBean.setType(MsgType.CHAT);
        msgBean.setContentType(MsgContentType.MINI_PROGRAM);
        msgBean.setBody(from);

        msgBean.setDescription(TiObjectConverter.getBytes(appBean));
        msgBean.setServerTime(System.currentTimeMillis());
        return msgBean;
    }
}
