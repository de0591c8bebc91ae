/*
 * Declares the view, presenter and model roles for the conversation list. Presenter and model both
 * expose getConversationList, and the model answers through an IMCallback whose list or exception
 * matches the view's two callbacks.
 */
package com.mivato.conversation.contract;

import com.mivato.common.base.IBaseModel;
import com.mivato.common.base.IBaseView;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.imsdk.callback.IMCallback;

import java.util.List;

public interface IConversationContract {
    interface IView extends IBaseView {
        void getConversationListSuccess(List<ConversationBean> beanList);
        void getConversationListFailure(Exception e);
    }

    interface IPresenter {
        void getConversationList();
    }

    interface IModel extends IBaseModel {
        void getConversationList(IMCallback<List<ConversationBean>> callback);
    }
}
