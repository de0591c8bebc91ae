/*
 * Turns an incoming group chat message (method 8) into a MsgBean marked RECEIVED and stores it
 * through the message manager. Sender, group, content type, time, body, description, mentioned
 * users and the offline flag all come from the request. A voice message's description is rewritten
 * to mark it unread before saving.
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

import java.util.List;

public class GroupChatMsgHandler extends AbsHandler {

    public GroupChatMsgHandler(IMService service) {
        super(service);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        TiRequest request = transaction.getRequest();
        // Only method 8 is taken here; the group notifications in the other handlers arrive as
        // method 9.
        if (request.getMethod() != 8)
            return new HandleResult(false);

        MsgBean msgBean = new MsgBean();
        // Header 7 is the uid as bytes; a missing header becomes an empty array and so an empty
        // hex string.
        msgBean.setUid(TiHelperHex.getHexString(request.getHeader((byte) 7, new byte[0])));
        msgBean.setFromId(request.getHeader((byte) 3, 0L));
        // Setting the GroupID
        msgBean.setToId(request.getHeader((byte) 1, 0L));
        msgBean.setType(MsgType.GROUP_CHAT);
        // Header 11 holds the content-type code, 0 when absent.
        MsgContentType msgContentType = MsgContentType.getByCode(request.getHeader((byte) 11, 0));
        msgBean.setContentType(msgContentType);
        msgBean.setStatus(MsgStatus.RECEIVED);
        // falls back to the local time
        msgBean.setServerTime(request.getHeader((byte) 8, System.currentTimeMillis()));

        // A request without a body leaves the body unset.
        if (request.getBody() != null) {
            msgBean.setBody(request.getBody().getString());
        }

        TiHeader description = request.getHeader((byte) 10);
        if (description != null) {
            // Voice descriptions are decoded, get unread set to 1 and are re-encoded, so each
            // received voice message starts unread; other types keep the raw header bytes.
            if (msgContentType == MsgContentType.VOICE) {
                VoiceExtendDesc voiceExtendDesc = TiObjectConverter.getObject(VoiceExtendDesc.class, description.getValue());
                voiceExtendDesc.unread = 1;
                msgBean.setDescription(TiObjectConverter.getBytes(voiceExtendDesc));
            } else {
                msgBean.setDescription(description.getValue());
            }
        }
        // Each header 13 is one mentioned user id; e.g. headers holding 5 then 9 give atList [5,
        // 9]. With none, atList is left unset.
        List<TiHeader> atHeaders = transaction.getRequest().getHeaders((byte) 13);
        if (atHeaders != null && atHeaders.size() > 0) {
            long[] atList = new long[atHeaders.size()];
            for (int i = 0; i < atHeaders.size(); i++) {
                atList[i] = atHeaders.get(i).getLong();
            }
            msgBean.setAtList(atList);
        }
        // whether a message sent during offline message pulling
        msgBean.setOffline(request.getHeader((byte) 16, 0) == 1);
        // Insert database
        mIMService.getMsgManager().onInsert(msgBean, false);

        return new HandleResult();
    }
}
