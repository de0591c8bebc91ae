/*
 * Connects an IChatSetContract view to a ChatSetModel, which initModel creates; the class adds no
 * requests of its own.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.contract.IChatSetContract
import com.mivato.conversation.model.ChatSetModel

class ChatSetPresenter : AbsPresenter<IChatSetContract.IView, IChatSetContract.IModel>(),
    IChatSetContract.IPresenter {

    override fun initModel(): IChatSetContract.IModel {
        return ChatSetModel()
    }

}
