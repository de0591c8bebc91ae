/*
 * Handles a method-2 request with content code ADD_REQUEST_NOTIFY, in which another user asks to
 * add this one. The body is decoded into a UserBean on the calling thread. The stores then run on
 * the cached pool: the user, a friend request in WAIT_ACCEPT state keyed by header 7 as hex, and a
 * greet message carrying the request description.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.GreetMsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.FriendRequestStatus;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.util.ShowLogUtil;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiBody;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

/**
 * 其它人发起加好友的Handler
 */
public class FriendAddHandler extends AbsHandler {

    public FriendAddHandler(IMService IMService) {
        super(IMService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction tiTransaction) {
        if (tiTransaction.getRequest().getMethod() != 2) {
            return new HandleResult(false);
        }
        if (MsgContentType.getByCode(tiTransaction.getRequest().getHeader((byte) 11, 0)) != MsgContentType.ADD_REQUEST_NOTIFY) {
            return new HandleResult(false);
        }

        // A missing body or an undecodable user ends here with the default result, and nothing is
        // stored.
        TiBody body = tiTransaction.getRequest().getBody();
        if (body == null) {
            return new HandleResult();
        }
        final UserBean userBean = TiObjectConverter.getObject(UserBean.class, tiTransaction.getRequest().getBody().getValue());
        if (userBean == null) {
            return new HandleResult();
        }

        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                //插入加好友的请求
                String key = TiHelperHex.getHexString(tiTransaction.getRequest().getHeader((byte) 7, new byte[0]));
                ShowLogUtil.error("key1---->"+key);
                // The status here is always WAIT_ACCEPT, unlike FriendRequestReplyHandler, which
                // chooses it from isRequester. Header 10 gives the request time and falls back to
                // the local clock.
                FriendRequestBean friendRequest = new FriendRequestBean(key, userBean.id,
                    FriendRequestStatus.WAIT_ACCEPT, userBean.requestDesp,
                    tiTransaction.getRequest().getHeader((byte) 10, System.currentTimeMillis()), 1, userBean.isRequester);
                //保存用户信息
                try {
                    // Both inserts share one try, so a RemoteException from the user insert also
                    // skips the friend request insert.
                    mIMService.getUserManager().onInsertOrUpdate(userBean);
                    mIMService.getFriendManager().onInsertOrOnUpdateFriendRequest(friendRequest);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                GreetMsgBean greetMsgBean = new GreetMsgBean(TiHelperHex.getHexString(tiTransaction.getRequest().getHeader((byte) 7, new byte[0])),
                        userBean.id, mIMService.getUserId_2(),userBean.requestDesp);
                //打招呼消息
                try {
                    mIMService.getFriendManager().onInsertOrOnUpdateGreetMsg(greetMsgBean);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }


            }
        });
        return new HandleResult();
    }


}
