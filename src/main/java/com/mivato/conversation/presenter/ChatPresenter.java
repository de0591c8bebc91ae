/*
 * Connects the chat screen's view to a ChatModel. Each public method passes its arguments to the
 * matching model call with an IMCallback, and that callback hands either the result or the
 * exception to the view. Every callback first checks isViewAttached() and drops the outcome if the
 * view has gone, so a reply that arrives late never reaches getView(). Both message-list queries
 * reverse the returned list in place before handing it on, together with the caller's offset or
 * row value unchanged.
 */
package com.mivato.conversation.presenter;

import com.mivato.common.base.AbsPresenter;
import com.mivato.conversation.contract.IChatContract;
import com.mivato.conversation.model.ChatModel;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.callback.IMCallback;

import java.util.Collections;
import java.util.List;

public class ChatPresenter extends AbsPresenter<IChatContract.IView, IChatContract.IModel> implements IChatContract.IPresenter {
    @Override
    public IChatContract.IModel initModel() {
        // Each presenter builds its own ChatModel rather than sharing one.
        return new ChatModel();
    }

    /**
     * 获取对方用户信息
     *
     * @param toUid 对方用户id
     */
    @Override
    public void getToUser(long toUid) {
        getModel().getToUser(toUid, new IMCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                // The view may have been detached while the request was in flight. Returning here
                // drops the result instead of calling into a gone view.
                if (!isViewAttached()) {
                    return;
                }
                getView().getToUserSuccess(bean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getToUserFailure(e);
            }
        });
    }

    @Override
    public void getToGroupChat(long toGroupId) {
        // Same pattern as getToUser but for a group: success delivers the GroupChatBean to the
        // view, and failure delivers the exception.
        getModel().getToGroupChat(toGroupId, new IMCallback<GroupChatBean>() {
            @Override
            public void onSuccess(GroupChatBean bean) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getToGroupChatSuccess(bean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getToGroupChatFailure(e);
            }
        });
    }

    /**
     * 获取会话
     */
    @Override
    public void getConversation(long id) {
        getModel().getConversation(id, new IMCallback<ConversationBean>() {
            @Override
            public void onSuccess(ConversationBean bean) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getConversationSuccess(bean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getConversationFailure(e);
            }
        });
    }

    /**
     * 获取某个会话中的消息
     *
     * @param id     会话id
     * @param offset 起始位置
     * @param size   取出的消息条数
     */
    @Override
    public void getMessageList(long id, int offset, int size) {
        // offset and size go to the model unchanged, and the same offset comes back to the view
        // with the page so it can place the messages.
        getModel().getMessageList(id, offset, size, new IMCallback<List<MsgBean>>() {
            @Override
            public void onSuccess(List<MsgBean> list) {
                if (!isViewAttached()) {
                    return;
                }
                // Reverses the model's list object in place rather than a copy, so the view sees
                // the opposite order. For example, a page [m3, m2, m1] reaches the view as [m1,
                // m2, m3].
                Collections.reverse(list);
                getView().getMessageListSuccess(list, offset);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getMessageListFailure(e);
            }
        });
    }

    @Override
    public void getMessageList(long id, long fromId, int lastFetchRow, int size) {
        getModel().getMessageList(id, fromId, lastFetchRow, size, new IMCallback<List<MsgBean>>() {
            @Override
            public void onSuccess(List<MsgBean> list) {
                if (!isViewAttached()) {
                    return;
                }
                Collections.reverse(list);
                getView().getMessageListSuccess(list, lastFetchRow);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getMessageListFailure(e);
            }
        });
    }

    @Override
    public void getTotalCount(long id, long fromId) {
        // The Integer count is forwarded as is, so whatever the model returns, including null,
        // reaches getTotalCountSuccess unchanged.
        getModel().getTotalCount(id, fromId, new IMCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getTotalCountSuccess(count);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getTotalCountFailure(e);
            }
        });
    }
}
