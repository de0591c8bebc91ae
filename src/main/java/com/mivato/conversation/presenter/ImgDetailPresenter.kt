/*
 * Loads one page of conversation messages for an id and hands them to the image detail view.
 * Requests go through the ImgDetailModel created in initModel. Results come back through an
 * IMCallback and go to the view's success or failure method.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.contract.IImgDetailContract
import com.mivato.conversation.model.ImgDetailModel
import com.mivato.im.bean.po.MsgBean
import com.mivato.imsdk.callback.IMCallback

class ImgDetailPresenter : AbsPresenter<IImgDetailContract.IView, IImgDetailContract.IModel>(),
    IImgDetailContract.IPresenter {
    override fun initModel(): IImgDetailContract.IModel {
        return ImgDetailModel()
    }

    override fun getConversationData(id: Long, page: Int, pageSize: Int) {
        model?.getConversationData(id, page, pageSize, object : IMCallback<List<MsgBean>> {
            override fun onSuccess(data: List<MsgBean>?) {
                // Null data is dropped here, so the view gets neither callback in that case.
                data?.let {
                    getView()?.getConversationDataSuccess(it)
                }
            }

            override fun onFailure(e: Exception?) {
                getView()?.getConversationDataFailure(e?.message ?: "")
            }
        })
    }
}
