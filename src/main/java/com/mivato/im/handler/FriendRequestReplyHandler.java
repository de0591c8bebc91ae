/*
 * Handles a method-2 request with content code REQUEST_REPLY, the answer to a friend request.
 * After the guards it returns at once, and the body decoding and all stores run on the cached
 * pool. It saves the user, a friend request whose status follows isRequester, and a greet message,
 * with both records keyed by header 7 as hex.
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
 * 好友请求的回复，有可能成功关注了对方，有可能需要对方确认
 */
public class FriendRequestReplyHandler extends AbsHandler {

    public FriendRequestReplyHandler(IMService IMService) {
        super(IMService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction tiTransaction) {
        if (tiTransaction.getRequest().getMethod() != 2) {
            return new HandleResult(false);
        }
        if (MsgContentType.getByCode(tiTransaction.getRequest().getHeader((byte) 11, 0)) != MsgContentType.REQUEST_REPLY) {
            return new HandleResult(false);
        }

        // Unlike FriendAddHandler, the body is checked inside the task, so a missing or
        // undecodable body still yields the default result but stores nothing.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                TiBody body = tiTransaction.getRequest().getBody();
                if (body != null) {
                    UserBean userBean = TiObjectConverter.getObject(UserBean.class, tiTransaction.getRequest().getBody().getValue());
                    if (userBean == null) {
                        return;
                    }
                    String key= TiHelperHex.getHexString(tiTransaction.getRequest().getHeader((byte) 7, new byte[0]));
                    ShowLogUtil.error("key2---->"+key);
                    // An isRequester of 1 gives WAIT_VERIFY, and any other value gives
                    // WAIT_ACCEPT; for example, 0 yields WAIT_ACCEPT. The raw isRequester is also
                    // stored. Header 10 supplies the time, or the local clock when it is absent.
                    FriendRequestBean friendRequest = new FriendRequestBean(key, userBean.id,
                            userBean.isRequester == 1 ? FriendRequestStatus.WAIT_VERIFY : FriendRequestStatus.WAIT_ACCEPT, userBean.requestDesp,
                            tiTransaction.getRequest().getHeader((byte) 10, System.currentTimeMillis()), 1, userBean.isRequester);
                    try {
                        // A RemoteException on the user insert also skips the request insert,
                        // since both share this try.
                        mIMService.getUserManager().onInsertOrUpdate(userBean);
                        mIMService.getFriendManager().onInsertOrOnUpdateFriendRequest(friendRequest);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    //打招呼消息
                    GreetMsgBean greetMsgBean = new GreetMsgBean(TiHelperHex.getHexString(tiTransaction.getRequest().getHeader((byte) 7, new byte[0])),
                            userBean.id, mIMService.getUserId_2(),userBean.requestDesp);
                    try {
                        // In a separate try, so the greet message is stored even if the inserts
                        // above failed.
                        mIMService.getFriendManager().onInsertOrOnUpdateGreetMsg(greetMsgBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }


            }
        });


        return new HandleResult();
    }


}
