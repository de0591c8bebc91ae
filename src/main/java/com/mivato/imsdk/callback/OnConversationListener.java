/*
 * Conversation change events with empty defaults. Deletion reports only the conversation id, not
 * the bean.
 */
package com.mivato.imsdk.callback;

import com.mivato.im.bean.po.ConversationBean;

public interface OnConversationListener {

    default void onInsert(ConversationBean conversationBean) {}

    default void onUpdate(ConversationBean conversationBean) {}

     default void onDelete(long conversationId) {}

}
