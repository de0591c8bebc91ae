/*
 * Declares the view, presenter and model roles for the chat message screen. Each presenter request
 * has a model method of the same name with an IMCallback appended. The view has a matching Success
 * and Failure callback for each kind of request, and both message-list overloads share one pair.
 */
package com.mivato.conversation.contract;

import com.mivato.common.base.IBaseModel;
import com.mivato.common.base.IBaseView;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.callback.IMCallback;

import java.util.List;

/**
 * 消息列表页面
 */
public interface IChatContract {
    interface IView extends IBaseView {
        /**
         * totalCount arrives here together with the list, although the model's list callback
         * carries only the List of MsgBean.
         */
        void getMessageListSuccess(List<MsgBean> result, int totalCount);

        void getMessageListFailure(Exception msg);

        void getConversationSuccess(ConversationBean result);

        void getConversationFailure(Exception msg);

        void getTotalCountSuccess(int result);

        void getTotalCountFailure(Exception errorMsg);

        /**
         * The user and group-chat result callbacks have empty default bodies, so a view implements
         * only those it uses.
         */
        default void getToUserSuccess(UserBean result){};

        default void getToUserFailure(Exception errorMsg){};

        default void getToGroupChatSuccess(GroupChatBean result){};

        default void getToGroupChatFailure(Exception errorMsg){};
    }

    interface IPresenter {
        void getMessageList(long gottenEntireMessageId, int page, int pageSize);
        /**
         * Same paging arguments as the overload above, plus a messageId.
         */
        void getMessageList(long gottenEntireMessageId, long messageId, int page, int pageSize);
        void getConversation(long conversationId);
        void getTotalCount(long fromId, long toId);
        void getToUser(long fromId);
        void getToGroupChat(long fromId);
    }

    interface IModel extends IBaseModel {
        void getMessageList(long gottenEntireMessageId, int page, int pageSize, IMCallback<List<MsgBean>> callback);
        void getMessageList(long gottenEntireMessageId, long messageId, int page, int pageSize, IMCallback<List<MsgBean>> callback);
        void getConversation(long conversationId, IMCallback<ConversationBean> callback);
        void getTotalCount(long fromId, long toId, IMCallback<Integer> callback);
        void getToUser(long fromId, IMCallback<UserBean> callback);
        void getToGroupChat(long fromId, IMCallback<GroupChatBean> callback);
    }
}
