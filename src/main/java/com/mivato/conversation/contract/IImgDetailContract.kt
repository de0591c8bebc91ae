/*
 * Declares the model, view and presenter roles for paged loading of messages by id, page and page
 * size; the model answers through an IMCallback, and the view receives success or failure.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.im.bean.po.MsgBean
import com.mivato.imsdk.callback.IMCallback

interface IImgDetailContract {
    interface IModel : IBaseModel {
        fun getConversationData(id: Long, page: Int, pageSize: Int, callback: IMCallback<List<MsgBean>>)
    }

    interface IView : IBaseView {
        fun getConversationDataSuccess(data: List<MsgBean>?)

        fun getConversationDataFailure(msg: String?)
    }

    interface IPresenter {
        fun getConversationData(id: Long, page: Int, pageSize: Int)
    }
}
