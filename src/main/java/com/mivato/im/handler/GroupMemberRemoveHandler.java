/*
 * Handles a group notification that removes members. The task, queued under the group chat id,
 * deletes the row of every listed member and collects those that are devices owned by the current
 * user. If any such device was removed by someone else, it writes a group system message
 * "<operator>将<devices>移出了群聊" (operator removed the devices from the group chat).
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.bean.bo.TiGroupMember;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.GroupChatNotifyType;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.titransaction.TiTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 移出群成员通知
 */
public class GroupMemberRemoveHandler extends AbsHandler {

    public GroupMemberRemoveHandler(IMService imService) {
        super(imService);
    }

    @Override
    public HandleResult handleMsg(TiConnection tiConnection, final TiTransaction tiTransaction) {
        if (tiTransaction.getRequest().getMethod() != 9) {
            return new HandleResult(false);
        }

        GroupChatNotifyType type = GroupChatNotifyType.getByCode(tiTransaction.getRequest().getHeader((byte) 16, 0));
        if (type != GroupChatNotifyType.GROUP_MEMBER_REMOVE) {
            return new HandleResult(false);
        }

        final long groupChatId = tiTransaction.getRequest().getHeader((byte) 1, 0L);
        submitGroupChatTask(groupChatId, new Runnable() {
            @Override
            public void run() {
                long opUserId = tiTransaction.getRequest().getHeader((byte) 3, 0L);
                List<UserBean> deviceList = new ArrayList<>();
                List<TiHeader> tiHeaders = tiTransaction.getRequest().getHeaders((byte) 10);
                for (TiHeader tiHeader : tiHeaders) {
                    TiGroupMember tiGroupMember = tiHeader.getObject(TiGroupMember.class);
                    // Only devices owned by the current user are kept for the message; other
                    // members are deleted without being named.
                    if (tiGroupMember.userInfo.isDevice() && tiGroupMember.userInfo.deviceOwner == mIMService.getUserId_2()) {
                        deviceList.add(tiGroupMember.userInfo);
                    }
                    try {
                        // A failed delete is printed and the loop moves on to the next member.
                        mIMService.getGroupChatManager().onDeleteGroupChatMember(groupChatId, tiGroupMember.userId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // No message is written when no own device was removed, when the current user did
                // the removal, or when the single removed device is itself the operator.
                if (deviceList.size() == 0) {//空集合
                    return;
                }

                if (opUserId == mIMService.getUserId_2()) {//操作用户是当前登录用户
                    return;
                }

                if (deviceList.size() == 1 && deviceList.get(0).id == opUserId) {//自己的设备自行退出群聊
                    return;
                }

                // 操作用户将xxx,xxx移出了群聊
                StringBuilder content = new StringBuilder();
                // The operator is named by local display name, or by numeric id when there is no
                // local user. With operator A and devices D1 and D2, the text becomes
                // "A"将"D1"，"D2"移出了群聊 after the last comma is cut.
                UserBean opUserBean = mIMService.getUserManager().getUser(opUserId, groupChatId);
                content.append("\"");
                content.append(opUserBean != null ? opUserBean.getDisplayName(true) : String.valueOf(opUserId));
                content.append("\"");
                content.append("将");
                for (UserBean tempUserBean : deviceList) {
                    content.append("\"");
                    content.append(tempUserBean.getDisplayName(true));
                    content.append("\"");
                    content.append("，");
                }
                int index = content.lastIndexOf("，");
                if (index != -1) {
                    content.deleteCharAt(index);
                }
                content.append("移出了群聊");

                // Unlike the add message, no uid or server time is taken from the request.
                MsgBean msgBean = MsgBean.createSystemMsg(groupChatId, content.toString());
                msgBean.setType(MsgType.GROUP_CHAT);
                mIMService.getMsgManager().onInsert(msgBean, true);
            }
        });

        return new HandleResult();
    }
}
