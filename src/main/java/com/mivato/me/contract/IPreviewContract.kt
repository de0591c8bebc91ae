/*
 * MVP contract for previewing images, where the presenter loads the images of the album given by
 * bucketId.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.me.bean.GraphicBean

interface IPreviewContract {
    interface IModel : IBaseModel {

    }

    interface IView : IBaseView {
        fun getGraphicList(graphicList: List<GraphicBean>)
    }

    interface IPresenter {
        fun getGraphicList(bucketId: String)
    }
}
