/*
 * Group chat and group member change events, all with empty default bodies.
 */
package com.mivato.imsdk.callback;

import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.UserBean;

public interface OnGroupChatListener {

    default void onInsert(GroupChatBean groupChatBean) {}
    default void onUpdate(GroupChatBean groupChatBean) {}
    default void onDelete(long id) {}

    default void onGroupChatMemberInsert(GroupChatBean groupChatBean, UserBean userBean) {}
    default void onGroupChatMemberUpdate(GroupChatBean groupChatBean, UserBean userBean) {}
    /**
     * Member deletion passes only the group id and user id, while member insert and update pass
     * both beans.
     */
    default void onGroupChatMemberDelete(long id, long userId) {}


}
