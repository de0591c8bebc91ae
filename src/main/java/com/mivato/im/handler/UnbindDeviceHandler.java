/*
 * Stores an unbind-device notice as a received one-to-one chat message. It is built the same way
 * as in MsgHandler, but only for method 2 requests whose content type is UNBIND_DEVICE. The stored
 * content type is therefore UNBIND_DEVICE, and the message is passed to the message manager as an
 * insert.
 */
package com.mivato.im.handler;

import com.mivato.im.IMService;
import com.mivato.im.bean.bo.VoiceExtendDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

/**
 * 解绑设备消息
 */
public class UnbindDeviceHandler extends AbsHandler {

    public UnbindDeviceHandler(IMService imService) {
        super(imService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        final TiRequest tiRequest = transaction.getRequest();
        if (tiRequest.getMethod() != 2) {
            return new HandleResult(false);
        }

        MsgContentType msgContentType = MsgContentType.getByCode(transaction.getRequest().getHeader((byte) 11, 0));
        if (msgContentType != MsgContentType.UNBIND_DEVICE) {
            return new HandleResult(false);
        }

        MsgBean msgBean = new MsgBean();
        // Missing headers fall back to an empty uid array, sender 0 and, for the server time, the
        // local clock.
        msgBean.setUid(TiHelperHex.getHexString(tiRequest.getHeader((byte) 7, new byte[0])));
        msgBean.setFromId(tiRequest.getHeader((byte) 1, 0L));
        msgBean.setToId(mIMService.getUserId_2());
        msgBean.setType(MsgType.CHAT);
        MsgContentType type = MsgContentType.getByCode(tiRequest.getHeader((byte) 11, 0));
        msgBean.setContentType(type);
        msgBean.setStatus(MsgStatus.RECEIVED);
        msgBean.setServerTime(tiRequest.getHeader((byte) 8, System.currentTimeMillis()));
        if (tiRequest.getBody() != null) {
            msgBean.setBody(tiRequest.getBody().getString());
        }
        // Header 10, when present, becomes the description; the voice branch re-encodes it with
        // unread set to 1.
        TiHeader tiHeaderExtend = tiRequest.getHeader((byte) 10);
        if (tiHeaderExtend != null) {
            //需要对不同类型的消息的description数据进行转换
            if (type == MsgContentType.VOICE) {
                VoiceExtendDesc voiceExtendDesc = TiObjectConverter.getObject(VoiceExtendDesc.class, tiHeaderExtend.getValue());
                voiceExtendDesc.unread = 1;
                msgBean.setDescription(TiObjectConverter.getBytes(voiceExtendDesc));
            } else {
                msgBean.setDescription(tiHeaderExtend.getValue());
            }
        }
        // Header 16 equal to 1 marks the message offline; any other value or a missing header
        // leaves it not offline.
        msgBean.setOffline(tiRequest.getHeader((byte) 16, 0) == 1);
        mIMService.getMsgManager().onInsert(msgBean, false);

        return new HandleResult();
    }
}
