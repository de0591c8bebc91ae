/*
 * Reacts to a member-add group notification. After the method and type checks on the calling
 * thread, the work is queued under the group chat id. That work refreshes the operating user from
 * the server, stores each added member's user info and membership row, and finally writes a group
 * system message. Device members also get their own server refresh on the cached pool, which runs
 * apart from this task and may finish after the message is written.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.bean.bo.TiGroupMember;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.GroupChatMemberLevel;
import com.mivato.im.enums.GroupChatNotifyType;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;

import java.util.List;

public class GroupMemberAddHandler extends AbsHandler {

    public GroupMemberAddHandler(IMService imService) {
        super(imService);
    }

    @Override
    public HandleResult handleMsg(TiConnection tiConnection, final TiTransaction tiTransaction) {
        // Only method 9 is taken, and the type in header 16 then narrows it to member adds.
        if (tiTransaction.getRequest().getMethod() != 9) {
            return new HandleResult(false);
        }

        GroupChatNotifyType type = GroupChatNotifyType.getByCode(tiTransaction.getRequest().getHeader((byte) 16, 0));

        if (type != GroupChatNotifyType.GROUP_MEMBER_ADD) {
            return new HandleResult(false);
        }

        long groupChatId = tiTransaction.getRequest().getHeader((byte) 1, 0L);

        submitGroupChatTask(groupChatId, new Runnable() {
            @Override
            public void run() {
                long opUserId = tiTransaction.getRequest().getHeader((byte) 3, 0L);

                // A RemoteException here is only printed, and the members are still stored.
                try {
                    mIMService.getUserManager().getUserFromServer3(opUserId, groupChatId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                List<TiHeader> tiHeaders = tiTransaction.getRequest().getHeaders((byte) 10);
                for (TiHeader tiHeader : tiHeaders) {
                    final TiGroupMember tiGroupMember = tiHeader.getObject(TiGroupMember.class);
                    // The device refresh runs on the cached pool, so it does not hold up this
                    // loop.
                    if (tiGroupMember.userInfo.isDevice()) {
                        mCachedThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mIMService.getUserManager().getUserFromServer3(tiGroupMember.userId, groupChatId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // The user info is stored before the membership row, whose level is decoded
                    // from the member's code. If either call throws, only this member's remaining
                    // step is skipped and the loop goes on.
                    try {
                        mIMService.getUserManager().onInsert(tiGroupMember.userInfo);
                        mIMService.getGroupChatManager().onInsertOrUpdateGroupChatMember(
                                new GroupChatMemberBean(groupChatId, tiGroupMember.userId, null,
                                        GroupChatMemberLevel.getByCode(tiGroupMember.level), tiGroupMember.joinTime));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after all members are stored, so the local lookups for invitee names can
                // find them.
                createSysMsg(tiTransaction);
            }
        });

        return new HandleResult();
    }

    /**
     * Builds "<operator>邀请<invitees>加入群聊" (operator invited invitees to join the group chat). The
     * operator is "你" (you) when it is the current user. Otherwise it is the quoted display name,
     * or the numeric id when there is no local user.
     */
    private void createSysMsg(TiTransaction tiTransaction) {
        TiRequest tiRequest = tiTransaction.getRequest();
        long opUserId = tiRequest.getHeader((byte) 3, 0L);
        long groupChatId = tiRequest.getHeader((byte) 1, 0L);
        StringBuilder content = new StringBuilder();
        if (opUserId == mIMService.getUserId_2()) {
            content.append("你");
        } else {
            content.append("\"");
            UserBean opUserBean = mIMService.getUserManager().getUser(opUserId, groupChatId);
            content.append(opUserBean != null ? opUserBean.getDisplayName(true) : String.valueOf(opUserId));
            content.append("\"");
        }
        content.append("邀请");

        // If the current user is among the invitees, only "你" is named and the other invitees are
        // left out.
        boolean includeMine = false;
        List<TiHeader> tiHeaders = tiRequest.getHeaders((byte) 10);
        for (TiHeader tiHeader : tiHeaders) {
            TiGroupMember tiGroupMember = tiHeader.getObject(TiGroupMember.class);
            if (tiGroupMember.userId == mIMService.getUserId_2()) {
                includeMine = true;
                break;
            }
        }
        if (includeMine) {
            content.append("你");
        } else {
            // With operator A and invitees B and C, the builder holds "A"邀请"B"，"C"，. The cut below
            // then gives "A"邀请"B"，"C"加入群聊.
            for (TiHeader tiHeader : tiHeaders) {
                TiGroupMember tiGroupMember = tiHeader.getObject(TiGroupMember.class);

                if (tiGroupMember.userId == mIMService.getUserId_2()) {
                    content.append("你");
                    content.append("，");
                    continue;
                }

                UserBean userBean = mIMService.getUserManager().getUser(tiGroupMember.userId, groupChatId);
                //本地没有该用户时使用通知中携带的用户信息
                if (userBean == null) {
                    userBean = tiGroupMember.userInfo;
                }
                content.append("\"");
                content.append(userBean.getDisplayName(true));
                content.append("\"");
                content.append("，");
            }
        }
        int index = content.lastIndexOf("，");
        if (index != -1) {
            content.deleteCharAt(index);
        }
        content.append("加入群聊");
        MsgBean msgBean = MsgBean.createSystemMsg(groupChatId, content.toString());
        msgBean.setType(MsgType.GROUP_CHAT);
        // The uid is set only when header 7 is present, and the server time falls back to the
        // local clock when header 8 is missing.
        if(tiRequest.getHeader((byte) 7) != null){
            msgBean.setUid(tiRequest.getHeader((byte) 7).getHexString());
        }
        msgBean.setServerTime(tiRequest.getHeader((byte) 8, System.currentTimeMillis()));
        mIMService.getMsgManager().onInsert(msgBean, true);
    }
}
