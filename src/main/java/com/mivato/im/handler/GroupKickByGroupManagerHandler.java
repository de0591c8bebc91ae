/*
 * Handles the current user being removed from a group chat (method 9, notify type
 * GROUP_KICK_BY_GROUP_MANAGER). On mSingleThreadExecutor rather than submitGroupChatTask, it marks
 * the stored group as no longer joined and deletes the current user's member row. It then stores a
 * system message naming who did the removal, with one of two texts chosen by header 11.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.R;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.GroupChatNotifyType;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class GroupKickByGroupManagerHandler extends AbsHandler {
    public GroupKickByGroupManagerHandler(IMService service) {
        super(service);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        final TiRequest tiRequest = transaction.getRequest();

        if (tiRequest.getMethod() != 9)
            return new HandleResult(false);
        if (GroupChatNotifyType.getByCode(tiRequest.getHeader((byte) 16, 0))
                != GroupChatNotifyType.GROUP_KICK_BY_GROUP_MANAGER)
            return new HandleResult(false);

        mSingleThreadExecutor.submit(new Runnable() {

            @Override
            public void run() {
                long groupChatId = tiRequest.getHeader((byte) 1, 0L);
                long senderId = tiRequest.getHeader((byte) 3, 0L);
                GroupChatBean groupChatBean = mIMService.getGroupChatManager().getGroupChat(groupChatId);
                // Nothing happens for groups not stored locally, not even the system message.
                if (groupChatBean == null) {
                    return;
                }

                try {
                    // mark the group chat as left
                    groupChatBean.setInGroupChat(false);
                    // The group row is kept with the flag cleared rather than deleted; both steps
                    // share one try, so a RemoteException on the save skips the member delete.
                    mIMService.getGroupChatManager().onInsertOrUpdate(groupChatBean);

                    // Remove the current user from the group chat members
                    mIMService.getGroupChatManager().onDeleteGroupChatMember(groupChatId, mIMService.getUserId_2());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                UserBean sender = mIMService.getUserManager().getUser(senderId, groupChatId);
                // An unknown sender is shown by raw id.
                String senderName = sender == null ? String.valueOf(senderId) : sender.getDisplayName(true);
                // Header 11 equal to 1 picks the chat_divider_goup_removed_device string; any
                // other value, including the default 0, picks chat_divider_group_removed.
                MsgBean sysMsg = MsgBean.createSystemMsg(
                        groupChatId,
                        tiRequest.getHeader((byte) 11, 0) == 1 ?
                                mIMService.getString(R.string.chat_divider_goup_removed_device, "\"" + senderName + "\"") :
                                mIMService.getString(R.string.chat_divider_group_removed, "\"" + senderName + "\"")
                );

                sysMsg.setType(MsgType.GROUP_CHAT);
                // Header 7 holds the uid as bytes, stored as hex; without it setUid is not called.
                if (tiRequest.getHeader((byte) 7) != null) {
                    sysMsg.setUid(tiRequest.getHeader((byte) 7).getHexString());
                }
                // Header 8 gives the server time, falling back to the local clock.
                sysMsg.setServerTime(tiRequest.getHeader((byte) 8, System.currentTimeMillis()));
                mIMService.getMsgManager().onInsert(sysMsg, true);
            }
        });
        return new HandleResult();
    }
}
