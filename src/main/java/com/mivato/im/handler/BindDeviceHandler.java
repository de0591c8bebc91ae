/*
 * Handles a method-2 request whose header 11 carries the BIND_DEVICE content code. In the
 * background it records the sender as a friend, and on the calling thread it stores a system
 * message. The user id comes from header 1, the message uid from header 7, and the server time
 * from header 8.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.R;
import com.mivato.im.bean.po.FriendBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;

/**
 * 被绑定设备的Handler
 */
public class BindDeviceHandler extends AbsHandler {

    public BindDeviceHandler(IMService imService) {
        super(imService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        TiRequest request = transaction.getRequest();
        if (request.getMethod() != 2) {
            return new HandleResult(false);
        }
        // getByCode yields null for unknown codes, so unrecognized content types also end in
        // HandleResult(false) before any work is queued.
        if (MsgContentType.getByCode(request.getHeader((byte) 11, 0)) != MsgContentType.BIND_DEVICE) {
            return new HandleResult(false);
        }

        final long userId = request.getHeader((byte) 1, 0L);
        // The friend update runs on the cached pool, while the system message below is stored at
        // once, so the two writes have no fixed order relative to each other.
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
            }
        });


        // Uses the chat_divider_new_contact string as the message text. Without header 8, the
        // local clock stands in for the server time.
        MsgBean msg = MsgBean.createSystemMsg(userId, mIMService.getApplicationContext().getString(R.string.chat_divider_new_contact));
        if (request.getHeader((byte) 7) != null) {
            msg.setUid(request.getHeader((byte) 7).getHexString());
        }
        msg.setServerTime(request.getHeader((byte) 8, System.currentTimeMillis()));
        // 保存消息
        mIMService.getMsgManager().onInsert(msg, true);
        return new HandleResult();
    }
}
