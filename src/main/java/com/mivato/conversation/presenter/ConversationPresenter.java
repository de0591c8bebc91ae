/*
 * Loads the conversation list through a ConversationModel and passes the list or the failure to
 * the view, but only while the view is still attached.
 */
package com.mivato.conversation.presenter;

import com.mivato.common.base.AbsPresenter;
import com.mivato.conversation.contract.IConversationContract;
import com.mivato.conversation.model.ConversationModel;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.imsdk.callback.IMCallback;

import java.util.List;

public class ConversationPresenter extends AbsPresenter<IConversationContract.IView, IConversationContract.IModel> implements IConversationContract.IPresenter {

    @Override
    public IConversationContract.IModel initModel() {
        return new ConversationModel();
    }

    @Override
    public void getConversationList() {
        // The list reaches the view in exactly the order the model returned it. Unlike the chat
        // message pages, it is not reversed here.
        getModel().getConversationList(new IMCallback<List<ConversationBean>>() {
            @Override
            public void onSuccess(List<ConversationBean> list) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getConversationListSuccess(list);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getConversationListFailure(e);
            }
        });
    }
}
