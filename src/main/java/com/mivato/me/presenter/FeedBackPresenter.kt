/*
 * Submits feedback text, chosen images and contact details through FeedBackModel, and turns the
 * server's answer into a success or failure call on the view.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.me.bean.GraphicBean
import com.mivato.me.bean.response.OpenResultBean
import com.mivato.me.contract.IFeedBackContract
import com.mivato.me.model.FeedBackModel
import com.mivato.network.callback.Callback

/**
 * 用户反馈界面
 *
 * @see IFeedBackContract.IView 用户反馈界面视图层
 * @see IFeedBackContract.IModel 用户反馈界面数据层
 */
class FeedBackPresenter : AbsPresenter<IFeedBackContract.IView, IFeedBackContract.IModel>(),
    IFeedBackContract.IPresenter {
    override fun initModel(): IFeedBackContract.IModel? = FeedBackModel()


    override fun sendFeedBack(text: String, imgList: List<GraphicBean>, contact: String) {

        model?.sendFeedBack(text, imgList, contact, object : Callback<OpenResultBean> {
            override fun onSuccess(data: OpenResultBean) {
                val result = data.result
                // Only a result of exactly 1 counts as success; null or any other value, such as
                // 0, is reported as a failure with a generic exception, so the view has a single
                // error path.
                if (null != result && result == 1) {
                    val view = getView()
                    view?.sendFeedBackSuccess()
                } else {
                    val view = getView()
                    view?.sendFeedBackFailure(Exception("error"))
                }
            }

            override fun onFailure(e: Exception?) {
                val view = getView()
                view?.sendFeedBackFailure(e)
            }
        })
    }

}
