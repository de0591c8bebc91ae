/*
 * Turns a MsgBean into a TiRequest packet. The command byte comes from the message type. The
 * sender, receiver, uid, server time, content type, description, each @-mentioned user and the
 * body go into numbered headers and the packet body. msgBean2TiRequest also sends an offline flag
 * and copies the description as it is. msgBean2BeSendTiRequest leaves out the offline flag and
 * re-encodes VOICE and IMG descriptions through VoiceDesc or ImageDesc. Both methods are static
 * and share no state.
 */
package com.mivato.im.util;

import com.mivato.im.bean.bo.ImageDesc;
import com.mivato.im.bean.bo.VoiceDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

/**
 * <p>
 * 消息包工厂类
 * </p>
 */
public class MsgFactory {


    public static TiRequest msgBean2TiRequest(MsgBean msg) {
        TiRequest tiRequest;
        // The command byte is 2 only for MsgType.CHAT; every other type, a null type included,
        // gets 8.
        if (msg.getType() == MsgType.CHAT) {//单聊
            tiRequest = new TiRequest((byte) 2);
        } else {//群聊
            tiRequest = new TiRequest((byte) 8);
        }
        tiRequest.addHeader((byte) 1, msg.getFromId());//源地址
        tiRequest.addHeader((byte) 2, msg.getToId());//目标地址
        // The uid string is passed through TiHelperHex.getBytes, so this header carries bytes
        // rather than the text.
        tiRequest.addHeader((byte) 7, TiHelperHex.getBytes(msg.getUid()));//消息标识
        tiRequest.addHeader((byte) 8, msg.getServerTime());//服务器时间
        // The boolean is sent as an int: true gives 1, false gives 0.
        tiRequest.addHeader((byte) 16, msg.isOffline() ? 1 : 0);//是否离线消息
        MsgContentType msgContentType = msg.getContentType();
        // Headers 11 and 10 are added only when their values are non-null, so a receiver may get
        // neither.
        if (msgContentType != null)
            tiRequest.addHeader((byte) 11, msgContentType.getCode());//内容类型
        if (msg.getDescription() != null)
            tiRequest.addHeader((byte) 10, msg.getDescription());//内容描述
        tiRequest.setBody(msg.getBody());//包体
        if (msg.getAtList() != null) { //@的用户列表
            long[] atList = msg.getAtList();
            // Header 13 is repeated once per id in array order, e.g. atList {5, 9} adds two
            // header-13 entries; an empty array adds none.
            for (long atId : atList) {
                tiRequest.addHeader((byte) 13, atId);
            }
        }
        tiRequest.setBody(msg.getBody());
        return tiRequest;
    }

    /**
     * Builds the same packet as msgBean2TiRequest but without header 16, and with header 10
     * encoded by content type.
     */
    public static TiRequest msgBean2BeSendTiRequest(MsgBean msg) {
        TiRequest tiRequest;
        if (msg.getType() == MsgType.CHAT) {//单聊
            tiRequest = new TiRequest((byte) 2);
        } else {//群聊
            tiRequest = new TiRequest((byte) 8);
        }
        tiRequest.addHeader((byte) 1, msg.getFromId());//源地址
        tiRequest.addHeader((byte) 2, msg.getToId());//目标地址
        tiRequest.addHeader((byte) 7, TiHelperHex.getBytes(msg.getUid()));//消息标识
        tiRequest.addHeader((byte) 8, msg.getServerTime());//服务器时间
        MsgContentType msgContentType = msg.getContentType();
        if (msgContentType != null)
            tiRequest.addHeader((byte) 11, msgContentType.getCode());//内容类型
        if (msg.getDescription() != null) {
            if (msg.getContentType() == MsgContentType.VOICE) {
                // The description is parsed into a VoiceDesc and converted back to bytes, so
                // header 10 holds the converter's byte form, not the raw description.
                tiRequest.addHeader((byte) 10, TiObjectConverter.getBytes(TiObjectConverter.getObject(VoiceDesc.class,
                        msg.getDescription())));
            } else if (msg.getContentType() == MsgContentType.IMG) {
                tiRequest.addHeader((byte) 10, TiObjectConverter.getBytes(TiObjectConverter.getObject(ImageDesc.class,
                        msg.getDescription())));
            }else {
                // Other content types, and a null content type, pass the description through
                // unchanged.
                tiRequest.addHeader((byte) 10, msg.getDescription());
            }
        }
        tiRequest.setBody(msg.getBody());//包体
        if (msg.getAtList() != null) { //@的用户列表
            long[] atList = msg.getAtList();
            for (long atId : atList) {
                tiRequest.addHeader((byte) 13, atId);
            }
        }
        tiRequest.setBody(msg.getBody());
        return tiRequest;
    }
}
