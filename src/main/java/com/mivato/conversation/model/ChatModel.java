/*
 * Serves chat data by forwarding each request to the IMSdk singleton's user, group chat,
 * conversation and message managers, with results delivered through the given IMCallback.
 */
package com.mivato.conversation.model;

import com.mivato.conversation.contract.IChatContract;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;

import java.util.List;

public class ChatModel implements IChatContract.IModel {
    @Override
    public void getToUser(long userId, IMCallback<UserBean> imCallback) {
        // The callback goes straight to the manager, and this method adds no work of its own.
        IMSdk.SINGLETON.getUserManager().getUser(userId, imCallback);
    }

    @Override
    public void getToGroupChat(long toId, IMCallback<GroupChatBean> imCallback) {
        IMSdk.SINGLETON.getGroupChatManager().getGroupChat(toId, imCallback);
    }

    @Override
    public void getConversation(long toId, IMCallback<ConversationBean> imCallback) {
        IMSdk.SINGLETON.getConversationManager().getByToId(toId, imCallback);
    }

    @Override
    public void getMessageList(long toId, int skip, int limit, IMCallback<List<MsgBean>> imCallback) {
        // The conversation id is obtained from toId as a return value, before the message query
        // that takes the callback.
        long conversationId = IMSdk.SINGLETON.getConversationManager().getId(toId);
        IMSdk.SINGLETON.getMsgManager().getList(conversationId, skip, limit, imCallback);
    }

    @Override
    public void getMessageList(long toId, long msgId, int skip, int limit, IMCallback<List<MsgBean>> imCallback) {
        // Same lookup as above, with msgId passed on to the message manager's overload that also
        // takes it.
        long conversationId = IMSdk.SINGLETON.getConversationManager().getId(toId);
        IMSdk.SINGLETON.getMsgManager().getList(conversationId, msgId, skip, limit, imCallback);
    }

    @Override
    public void getTotalCount(long toId, long msgId, IMCallback<Integer> imCallback) {
        // The count is scoped by the conversation id derived from toId, together with msgId.
        long conversationId = IMSdk.SINGLETON.getConversationManager().getId(toId);
        IMSdk.SINGLETON.getMsgManager().getTotalCount(conversationId, msgId, imCallback);
    }
}
