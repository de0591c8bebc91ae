/*
 * Defines the view, presenter and model roles for previewing images, where the presenter returns
 * the items belonging to one bucket id.
 */
package com.mivato.chat.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.GraphicBean

interface IPreviewContract {
    interface IView: IBaseView {
        fun getGraphicList(graphicList: List<GraphicBean>)
    }

    interface IPresenter {
        fun getGraphicList(bucketId: String)
    }

    interface IModel: IBaseModel
}
