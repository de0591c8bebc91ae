/*
 * Fetches the conversation list through the IMSdk conversation manager and hands over the callback
 * untouched, so any ordering comes from that manager's list method.
 */
package com.mivato.conversation.model;

import com.mivato.conversation.contract.IConversationContract;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;

import java.util.List;

public class ConversationModel implements IConversationContract.IModel {

    @Override
    public void getConversationList(IMCallback<List<ConversationBean>> imCallback) {
        IMSdk.SINGLETON.getConversationManager().getListOrderByTopDescAndLastMsgTimeDesc(imCallback);
    }
}
