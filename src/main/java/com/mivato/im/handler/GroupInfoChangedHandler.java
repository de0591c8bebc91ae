/*
 * Applies a change to a group chat's name, file description or description (method 9, notify type
 * GROUP_INFO_CHANGED). Header 11 gives a change type; for types 0, 1 and 2 a task keyed by the
 * group id copies the three fields from the header 10 GroupChatBean onto the stored group and
 * saves it. For types 0 and 1 it also stores a system message saying who renamed the group,
 * building a name from the member list when the new one is empty.
 */
package com.mivato.im.handler;

import android.os.RemoteException;
import android.text.TextUtils;

import com.mivato.im.IMService;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.GroupChatNotifyType;
import com.mivato.im.enums.MsgType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;

import java.util.List;

public class GroupInfoChangedHandler extends AbsHandler {
    public GroupInfoChangedHandler(IMService service) {
        super(service);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        final TiRequest tiRequest = transaction.getRequest();

        if (tiRequest.getMethod() != 9)
            return new HandleResult(false);
        if (GroupChatNotifyType.getByCode(tiRequest.getHeader((byte) 16, 0))
                != GroupChatNotifyType.GROUP_INFO_CHANGED)
            return new HandleResult(false);

        // Header 11 defaults to -1, so a missing type matches none of the handled values and only
        // the default result is returned.
        final int type = tiRequest.getHeader((byte) 11, -1);
        final long groupChatId = tiRequest.getHeader((byte) 1, 0L);
        if (type == 0 || type == 1 || type == 2) {

            submitGroupChatTask(groupChatId, new Runnable() {
                @Override
                public void run() {
                    long fromId = tiRequest.getHeader((byte) 3, 0L);

                    // The stored group is looked up by the payload's id, while the task key and
                    // the system message use header 1.
                    GroupChatBean groupChatInfo = tiRequest.getHeader((byte) 10).getObject(GroupChatBean.class);

                    GroupChatBean groupChatBean = mIMService.getGroupChatManager().getGroupChat(groupChatInfo.id);
                    // Groups not stored locally are ignored, with no save and no message.
                    if (groupChatBean == null) {
                        return;
                    }

                    // Only these three fields are copied; the rest of the stored bean is kept.
                    groupChatBean.name = groupChatInfo.name;
                    groupChatBean.fileDesc = groupChatInfo.fileDesc;
                    groupChatBean.description = groupChatInfo.description;

                    try {
                        mIMService.getGroupChatManager().onInsertOrUpdate(groupChatBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    // Type 2 saves the new fields but writes no system message.
                    if (type == 0 || type == 1) {
                        StringBuilder groupName = new StringBuilder(groupChatInfo.name);

                        // without a name, build one from the member names
                        if (TextUtils.isEmpty(groupName.toString())) {
                            // Display names are joined with a separator character and none after
                            // the last; e.g. members A and B give A, separator, B.
                            List<UserBean> chatMemberList = mIMService.getGroupChatManager().getMemberList(groupChatId, 4);

                            for (int i = 0; chatMemberList != null && i < chatMemberList.size(); i++) {
                                groupName.append(chatMemberList.get(i).getDisplayName(true));

                                if (i != chatMemberList.size() - 1) {
                                    groupName.append("、");
                                }
                            }
                        }

                        UserBean fromUser = mIMService.getUserManager().getUser(fromId, groupChatId);
                        // Unknown senders are shown by their numeric id.
                        String fromName = fromUser != null ? fromUser.getDisplayName(true) : String.valueOf(fromId);
                        // Both names are wrapped in double quotes around a fixed text.
                        String body = "\"" + fromName + "\"" + "修改群名为" + "\"" + groupName + "\"";
                        // Create a system alert information
                        MsgBean sysMsg = MsgBean.createSystemMsg(groupChatId, body);
                        sysMsg.setType(MsgType.GROUP_CHAT);
                        // Header 7 holds the uid as bytes, stored as hex; without it setUid is not
                        // called.
                        if (tiRequest.getHeader((byte) 7) != null) {
                            sysMsg.setUid(tiRequest.getHeader((byte) 7).getHexString());
                        }
                        // Header 8 gives the server time, falling back to the local clock.
                        sysMsg.setServerTime(tiRequest.getHeader((byte) 8, System.currentTimeMillis()));
                        // Insert database
                        mIMService.getMsgManager().onInsert(sysMsg, true);
                    }
                }
            });
        }

        return new HandleResult();
    }

}
