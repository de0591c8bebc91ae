/*
 * Applies an ownership change in a group chat (method 9, notify type GROUP_ADMINISTRATOR_CHANGED).
 * Work goes to submitGroupChatTask keyed by the group id from header 1. The user named in header 3
 * is set to MEMBER, the member carried in header 10 is set to OWNER, and a system message naming
 * the new owner is stored. Each level change is saved only when that member already exists
 * locally.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.R;
import com.mivato.im.bean.bo.TiGroupMember;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.GroupChatMemberLevel;
import com.mivato.im.enums.GroupChatNotifyType;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class GroupAdministratorChangedHandler extends AbsHandler{
    public GroupAdministratorChangedHandler(IMService service) {
        super(service);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        final TiRequest tiRequest = transaction.getRequest();

        if (tiRequest.getMethod() != 9)
            return new HandleResult(false);
        if (GroupChatNotifyType.getByCode(tiRequest.getHeader((byte) 16, 0))
                != GroupChatNotifyType.GROUP_ADMINISTRATOR_CHANGED)
            return new HandleResult(false);

        // The task reads everything from the final tiRequest captured here.
        submitGroupChatTask(tiRequest.getHeader((byte) 1, 0L), new Runnable() {
            @Override
            public void run() {
                long groupChatId = tiRequest.getHeader((byte) 1, 0L);

                // Header 3 is taken as the outgoing owner.
                long formerOwnerId = tiRequest.getHeader((byte) 3, 0L);
                // first turn the original owner into a member
                GroupChatMemberBean groupChatMemberBean = mIMService.getGroupChatManager().getGroupChatMember(groupChatId, formerOwnerId);
                // Members not stored locally are skipped; no member row is created for them.
                if (groupChatMemberBean != null) {
                    groupChatMemberBean.setLevel(GroupChatMemberLevel.MEMBER);

                    // update in the database
                    try {
                        mIMService.getGroupChatManager().onUpdateGroupChatMember(groupChatMemberBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // Header 10 holds a TiGroupMember whose userId names the new owner and whose
                // userInfo serves as a fallback profile.
                TiGroupMember tiGroupMember = tiRequest.getHeader((byte) 10).getObject(TiGroupMember.class);
                // make the new member the owner
                groupChatMemberBean = mIMService.getGroupChatManager().getGroupChatMember(groupChatId, tiGroupMember.userId);

                // The demotion runs first, so if the former and new owner are the same user the
                // final saved level is OWNER.
                if (groupChatMemberBean != null) {
                    groupChatMemberBean.setLevel(GroupChatMemberLevel.OWNER);

                    // update in the database
                    try {
                        mIMService.getGroupChatManager().onUpdateGroupChatMember(groupChatMemberBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                //CREATE A SYSTEM MESSAGE
                UserBean user = mIMService.getUserManager().getUser(tiGroupMember.userId, groupChatId);
                // Falls back to the profile carried in the notification when the user is not
                // stored locally.
                if (null == user) {
                    user = tiGroupMember.userInfo;
                }
                MsgBean systemMsg = null;
                // When the new owner is the current user, a fixed word replaces the quoted display
                // name in the message text.
                if (user.id == mIMService.getUserId_2()) {
                    systemMsg = MsgBean.createSystemMsg(groupChatId, mIMService.getString(R.string.chat_divider_group_new_owner, "你"));
                } else {
                    systemMsg = MsgBean.createSystemMsg(groupChatId, mIMService.getString(R.string.chat_divider_group_new_owner, "\"" + user.getDisplayName(true) + "\""));
                }
                systemMsg.setType(MsgType.GROUP_CHAT);

                // Header 7 holds the message uid as bytes and is stored as hex; without it setUid
                // is not called.
                if (tiRequest.getHeader((byte) 7) != null) {
                    systemMsg.setUid(tiRequest.getHeader((byte) 7).getHexString());
                }
                systemMsg.setServerTime(tiRequest.getHeader((byte) 8, System.currentTimeMillis()));

                // The message is dropped when the group is not stored locally, though the level
                // updates above have already run.
                if(mIMService.getGroupChatManager().getGroupChat(groupChatId) ==null){
                    return;
                }
                mIMService.getMsgManager().onInsert(systemMsg, true);
            }
        });
        return new HandleResult();
    }
}
