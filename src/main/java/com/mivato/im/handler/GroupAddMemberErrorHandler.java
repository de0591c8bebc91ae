/*
 * Handles a method-9 group notification of type GROUP_ADD_MEMBER_ERROR and turns it into a system
 * message for the group. The work runs on the group's own single-thread executor, so it stays in
 * order with other tasks for that group. The reason in header 11 picks the text, each header 10
 * names one affected member, and headers 7 and 8 give the message uid and server time.
 */
package com.mivato.im.handler;

import com.mivato.im.IMService;
import com.mivato.im.bean.bo.TiGroupMember;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.GroupChatNotifyType;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;

/**
 * 邀请加入群时出现异常情况
 */
public class GroupAddMemberErrorHandler extends AbsHandler {

    public GroupAddMemberErrorHandler(IMService IMService) {
        super(IMService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction tiTransaction) {
        TiRequest request = tiTransaction.getRequest();
        if (request.getMethod() != 9) {
            return new HandleResult(false);
        }
        if (GroupChatNotifyType.getByCode(request.getHeader((byte) 16, 0)) != GroupChatNotifyType.GROUP_ADD_MEMBER_ERROR) {
            return new HandleResult(false);
        }
        final long groupId = request.getHeader((byte) 1, 0L);
        submitGroupChatTask(groupId, new Runnable() {
            @Override
            public void run() {
                TiRequest request = tiTransaction.getRequest();
                // Read again inside the task from the same request, so it equals the outer
                // groupId.
                long groupId = request.getHeader((byte) 1, 0L);
                int errorReason = request.getHeader((byte) 11, 0);
                StringBuilder content = new StringBuilder();
                // Only reasons 1 and 2 build text; any other reason leaves content empty, and the
                // empty system message is still stored.
                if (errorReason == 1) {
                    content.append("你无法邀请未添加的好友");

                    // Each header decodes to a TiGroupMember. The group-scoped local user is
                    // preferred, and the user info carried in the header is used when the lookup
                    // returns null.
                    for (TiHeader header : request.getHeaders((byte) 10)) {
                        TiGroupMember groupMember = header.getObject(TiGroupMember.class);
                        UserBean userBean = mIMService.getUserManager().getUser(groupMember.userId, groupId);
                        if (userBean == null) {
                            userBean = groupMember.userInfo;
                        }
                        content.append("\"").append(userBean.getDisplayName(true)).append("\"，");
                    }
                    // Removes only the final full-width comma. With members A and B, reason 1
                    // gives 你无法邀请未添加的好友"A"，"B"进入群聊. With no members there is no comma, so nothing
                    // is removed.
                    int index = content.lastIndexOf("，");
                    if (index != -1) {
                        content.deleteCharAt(index);
                    }
                    content.append("进入群聊");
                } else if (errorReason == 2) {
                    for (TiHeader header : request.getHeaders((byte) 10)) {
                        TiGroupMember groupMember = header.getObject(TiGroupMember.class);
                        UserBean userBean = mIMService.getUserManager().getUser(groupMember.userId, groupId);
                        if (userBean == null) {
                            userBean = groupMember.userInfo;
                        }
                        content.append("\"").append(userBean.getDisplayName(true)).append("\"，");
                    }
                    // Same trailing-comma removal as reason 1, but with no prefix text. For a
                    // single member A the text becomes "A"拒绝加入群聊.
                    int index = content.lastIndexOf("，");
                    if (index != -1) {
                        content.deleteCharAt(index);
                    }
                    content.append("拒绝加入群聊");
                }

                // The group id takes the place where the friend handlers pass a user id. Without
                // header 8, the local clock stands in for the server time.
                MsgBean msg = MsgBean.createSystemMsg(groupId, content.toString());
                //这条消息区分群的消息
                msg.setType(MsgType.GROUP_CHAT);
                if (request.getHeader((byte) 7) != null) {
                    msg.setUid(request.getHeader((byte) 7).getHexString());
                }
                msg.setServerTime(request.getHeader((byte) 8, System.currentTimeMillis()));
                mIMService.getMsgManager().onInsert(msg, true);
            }
        });
        return new HandleResult();
    }


}
