/*
 * MVP contract for submitting feedback text, attached images and contact details. Unlike the
 * IM-based contracts, the model reports through a network Callback typed to OpenResultBean.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.me.bean.GraphicBean
import com.mivato.me.bean.response.OpenResultBean
import com.mivato.network.callback.Callback

interface IFeedBackContract {
    interface IModel : IBaseModel {
        fun sendFeedBack(
            text: String, imgList: List<GraphicBean>, contact: String, callback: Callback<OpenResultBean>
        )
    }

    interface IView : IBaseView {
        /**
         * The view receives no result data on success.
         */
        fun sendFeedBackSuccess()//完成发送反馈信息
        fun sendFeedBackFailure(e: Exception?)//发送反馈信息失败
    }

    interface IPresenter {
        fun sendFeedBack(text: String, imgList: List<GraphicBean>, contact: String)
    }
}
