/*
 * Handles a method-2 request with content code ADD_SUCCESS_NOTIFY for the user in header 1. In the
 * background it writes a friend row and marks any stored request from that user as ACCEPTED. On
 * the calling thread it stores a new-contact system message, taking the uid from header 7 and the
 * server time from header 8.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.R;
import com.mivato.im.bean.po.FriendBean;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.FriendRequestStatus;
import com.mivato.im.enums.MsgContentType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;

/**
 * 同意加好友的handler
 */
public class FriendAgreeAddHandler extends AbsHandler {

    public FriendAgreeAddHandler(IMService IMService) {
        super(IMService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        TiRequest request = transaction.getRequest();
        if (request.getMethod() != 2) {
            return new HandleResult(false);
        }
        if (MsgContentType.getByCode(request.getHeader((byte) 11, 0)) != MsgContentType.ADD_SUCCESS_NOTIFY) {
            return new HandleResult(false);
        }

        final long userId = request.getHeader((byte) 1, 0L);
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // 获取用户信息
                mIMService.getUserManager().getUser(userId);
                // 更新数据库好友信息
                FriendBean friendBean = new FriendBean(userId, 0);
                try {
                    mIMService.getFriendManager().onInsertOrUpdate(friendBean);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                //更新好友请求表的状态
                FriendRequestBean friendRequest = mIMService.getFriendManager().getFriendRequest(userId);
                if (friendRequest != null) {
                    friendRequest.setStatus(FriendRequestStatus.ACCEPTED);
                    try {
                        mIMService.getFriendManager().onInsertOrOnUpdateFriendRequest(friendRequest);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }


            }
        });


        // This is the same new-contact system message as in BindDeviceHandler. It is stored
        // without waiting for the queued friend writes, and without header 8 the local clock is
        // used.
        MsgBean msg = MsgBean.createSystemMsg(userId, mIMService.getString(R.string.chat_divider_new_contact));
        if (request.getHeader((byte) 7) != null) {
            msg.setUid(request.getHeader((byte) 7).getHexString());
        }
        msg.setServerTime(request.getHeader((byte) 8, System.currentTimeMillis()));
        mIMService.getMsgManager().onInsert(msg, true);
        return new HandleResult();
    }


}
