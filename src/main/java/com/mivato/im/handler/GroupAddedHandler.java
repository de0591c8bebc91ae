/*
 * Handles the notification that the current user was added to a group chat (method 9, notify type
 * ADD_GROUP). It reads the group id from header 1 and asks the server for the group's details with
 * a method-7 request. In that request's response callback it stores the group, requests its member
 * list, tells the group-chat listener and writes an invite system message. The incoming
 * notification is answered with -16 inside that callback, so its transaction stays open across the
 * round trip; when the group id is 0 nothing is requested.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.GroupChatNotifyType;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class GroupAddedHandler extends AbsHandler {

    public GroupAddedHandler(IMService service) {
        super(service);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, final TiTransaction tiTransaction) {

        // Method 9 carries the group-chat notifications handled in these files; any other method
        // gets a false result.
        if (tiTransaction.getRequest().getMethod() != 9)
            return new HandleResult(false);
        // Header 16 holds the notify-type code and defaults to 0 when absent; only ADD_GROUP
        // continues.
        if (GroupChatNotifyType.getByCode(tiTransaction.getRequest().getHeader((byte) 16, 0)) != GroupChatNotifyType.ADD_GROUP)
            return new HandleResult(false);
        // Header 1 is the group chat id; a missing header gives 0, and then no lookup is made.
        final long groupChatId = tiTransaction.getRequest().getHeader((byte) 1, 0L);
        if (groupChatId != 0) {
            // fetch the group info from the server
            TiRequest request = new TiRequest((byte) 7);
            // The id goes into header 2 of the outgoing request, not header 1 as in the
            // notification.
            request.addHeader((byte) 2, groupChatId);
            request.setEvent(48);
            // The listener is attached to this transaction before sendRequest is called at the end
            // of the block.
            final TiTransaction groupInfoTransaction = connection.createTransaction(request);
            groupInfoTransaction.setEvent(new TiEventTransaction() {
                @Override
                public void responseReceived(TiTransaction transaction, final TiResponse response) {
                    // A -16 code with a header 10 payload counts as success; any other response
                    // skips the local update but still reaches the acknowledgement below.
                    if (response.getResponseCode() == -16 && response.getHeader((byte) 10) != null) {

                        // Decoded here only to get the id that keys submitGroupChatTask; the task
                        // decodes header 10 again for its own bean.
                        GroupChatBean groupChat = response.getHeader((byte) 10).getObject(GroupChatBean.class);
                        submitGroupChatTask(groupChat.id, new Runnable() {
                            @Override
                            public void run() {

                                GroupChatBean groupChatBean = response.getHeader((byte) 10).getObject(GroupChatBean.class);
                                groupChatBean.setInGroupChat(true);
                                int ret = 0;
                                try {
                                    // Only a result above 0 runs the follow-up steps; ret stays 0
                                    // when the call throws RemoteException, which skips them all.
                                    ret = mIMService.getGroupChatManager().onInsertOrUpdate(groupChatBean, false);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                                // Synchronize Group Chat Members
                                if (ret > 0) {
                                    try {
                                        // Member sync uses the notification's groupChatId rather
                                        // than the id from the response payload.
                                        mIMService.getGroupChatManager().getGroupChatMemberListFromServer(groupChatId);
                                        mIMService.getGroupChatManager().setShowGroupChatMemberNickname(groupChatId, true);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Kept in its own try, so a RemoteException from the
                                        // member sync does not stop the listener call.
                                        mIMService.getOnGroupChatListener().onInsert(groupChatBean);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    // Passes the original notification, whose headers hold the
                                    // inviter and time, not the info response.
                                    createSysMsg(tiTransaction);

                                }

                            }
                        });
                    }

                    // Acknowledges the original notification with -16 whether or not the info
                    // response succeeded.
                    tiTransaction.sendResponse((byte) -16);

                }

                @Override
                public void timeOut(TiTransaction transaction) {

                }
            });
            groupInfoTransaction.sendRequest();
        }
        return new HandleResult(true, false);
    }

    /**
     * Create a system message telling that the user was invited into the group chat
     */
    private void createSysMsg(TiTransaction transaction) {

        TiRequest request = transaction.getRequest();

        // Header 3 is the inviter's id; when it equals getUserId_2 no invite notice is written.
        long fromId = request.getHeader((byte) 3, 0L);
        if (fromId == mIMService.getUserId_2())
            return;
        long groupId = request.getHeader((byte) 1, 0L);
        // The lookup is scoped to the group; when it returns null the raw id is shown instead,
        // e.g. an unknown inviter 1001 appears as the quoted text 1001.
        UserBean fromUser = mIMService.getUserManager().getUser(fromId, groupId);
        String fromName = fromUser != null ? fromUser.getDisplayName(true) : String.valueOf(fromId);
        MsgBean sysMsg = MsgBean.createSystemMsg(groupId, "\"" + fromName + "\"邀请你加入群聊");
        sysMsg.setType(MsgType.GROUP_CHAT);
        // Header 8 gives the server time; the local clock is used when it is absent.
        sysMsg.setServerTime(request.getHeader((byte) 8, System.currentTimeMillis()));
        // The second argument is true for every system message in these handlers and false only
        // for the chat message in GroupChatMsgHandler.
        mIMService.getMsgManager().onInsert(sysMsg, true);
    }
}
