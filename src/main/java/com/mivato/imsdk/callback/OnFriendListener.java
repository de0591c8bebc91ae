/*
 * Friend change events in three groups: greeting messages, friends and friend requests. Each group
 * has insert, update and delete, and every method defaults to an empty body.
 */
package com.mivato.imsdk.callback;

import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.GreetMsgBean;
import com.mivato.im.bean.po.UserBean;

public interface OnFriendListener {

    default void onGreetMsgInsert(GreetMsgBean greetMsgBean) {}
    default void onGreetMsgUpdate(GreetMsgBean greetMsgBean) {}
    /**
     * Greeting messages are deleted by a String id, while friends and requests use long ids.
     */
    default void onGreetMsgDelete(String id) {}

    default void onInsert(UserBean friendBean) {}
    default void onUpdate(UserBean friendBean) {}
    default void onDelete(long id) {}

    default void onRequestInsert(FriendRequestBean friendRequestBean) {}
    default void onRequestUpdate(FriendRequestBean friendRequestBean) {}
    default void onRequestDelete(long id) {}

}
