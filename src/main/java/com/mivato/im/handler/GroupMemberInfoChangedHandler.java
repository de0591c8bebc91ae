/*
 * Applies a group member's changed nickname from a group notification. After the method and type
 * checks, it queues work under the group chat id. That work loads the stored member row for the
 * user in header 3, copies the nickname from the member object in header 10 and writes the row
 * back.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.bean.bo.TiGroupMember;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.enums.GroupChatNotifyType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.titransaction.TiTransaction;

/**
 * 群成员信息被更改(目前是更改组内昵称)
 */
public class GroupMemberInfoChangedHandler extends AbsHandler {

    public GroupMemberInfoChangedHandler(IMService imService) {
        super(imService);
    }

    /**
     * Handles method-9 notifications of type GROUP_MEMBER_INFO_CHANGED. The rest of the work runs
     * on the group's task queue, after any member add queued before it.
     */
    @Override
    public HandleResult handleMsg(TiConnection tiConnection, final TiTransaction tiTransaction) {
        if (tiTransaction.getRequest().getMethod() != 9) {
            return new HandleResult(false);
        }
        GroupChatNotifyType type = GroupChatNotifyType.getByCode(tiTransaction.getRequest().getHeader((byte) 16, 0));
        if (type != GroupChatNotifyType.GROUP_MEMBER_INFO_CHANGED) {
            return new HandleResult(false);
        }

        // A missing header gives group id 0, and the user id read below likewise falls back to 0.
        long groupChatId = tiTransaction.getRequest().getHeader((byte) 1, 0L);
        submitGroupChatTask(groupChatId, new Runnable() {
            @Override
            public void run() {
                long userId = tiTransaction.getRequest().getHeader((byte) 3, 0L);

                GroupChatMemberBean groupChatMemberBean = mIMService.getGroupChatManager().getGroupChatMember(groupChatId, userId);

                // Only the nickname is taken from the notification, so the level, join time and
                // other stored fields keep their values.
                TiGroupMember tiGroupMember = tiTransaction.getRequest().getHeader((byte) 10).getObject(TiGroupMember.class);
                groupChatMemberBean.setNicknameInGroupChat(tiGroupMember.nickName);
                // A RemoteException is printed and the change is dropped without a retry.
                try {
                    mIMService.getGroupChatManager().onInsertOrUpdateGroupChatMember(groupChatMemberBean);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        return new HandleResult();
    }
}
