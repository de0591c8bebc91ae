/*
 * Applies a recall to a stored message, for method 2 or 8 requests whose content type is RECALL.
 * The target is found by the hex uid from header 7. A found message has its body and description
 * cleared and its status set to RECALL, then is updated. If no such message exists, a RECALL
 * placeholder is inserted, but only for an offline request.
 */
package com.mivato.im.handler;

import com.mivato.im.IMService;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiHelperHex;

/**
 * 撤回
 */
public class RecallHandler extends AbsHandler {

    public RecallHandler(IMService imService) {
        super(imService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        final TiRequest tiRequest = transaction.getRequest();

        if (tiRequest.getMethod() != 2 && tiRequest.getMethod() != 8) {
            return new HandleResult(false);
        }

        MsgContentType msgContentType = MsgContentType.getByCode(tiRequest.getHeader((byte) 11, 0));
        if (msgContentType != MsgContentType.RECALL) {
            return new HandleResult(false);
        }

        String uid = TiHelperHex.getHexString(tiRequest.getHeader((byte) 7, new byte[0]));
        MsgBean msgBean = mIMService.getMsgManager().getMsg(uid);
        if (msgBean == null) {
            // An online recall with no local target is still reported as handled, although nothing
            // is written.
            if(tiRequest.getHeader((byte) 16, 0) == 1){//离线消息
                MsgBean tempMsgBean = new MsgBean();
                // Sender and receiver depend on the method. On 2 the sender is header 1 and the
                // receiver is the current user. On 8 the type is group chat, the sender is header
                // 3 and the receiver is header 1.
                if(tiRequest.getMethod() == 2){//单聊消息
                    tempMsgBean.setType(MsgType.CHAT);
                    tempMsgBean.setFromId(tiRequest.getHeader((byte) 1, 0L));
                    tempMsgBean.setToId(mIMService.getUserId_2());
                }else if(tiRequest.getMethod() == 8){//群聊消息
                    tempMsgBean.setType(MsgType.GROUP_CHAT);
                    tempMsgBean.setFromId(tiRequest.getHeader((byte) 3, 0L));
                    tempMsgBean.setToId(tiRequest.getHeader((byte) 1, 0L));
                }
                tempMsgBean.setUid(uid);
                tempMsgBean.setBody(null);
                tempMsgBean.setDescription(null);
                tempMsgBean.setContentType(MsgContentType.RECALL);
                mIMService.getMsgManager().onInsert(tempMsgBean, false);
            }
            return new HandleResult();
        }
        msgBean.setBody(null);
        msgBean.setDescription(null);
        msgBean.setStatus(MsgStatus.RECALL);
        mIMService.getMsgManager().onUpdate(msgBean, false);

        return new HandleResult();
    }
}
