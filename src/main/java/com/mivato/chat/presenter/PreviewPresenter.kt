/*
 * Returns the images of one bucket to the view, synchronously on the calling thread, with the id
 * "111" meaning every image.
 */
package com.mivato.chat.presenter

import android.text.TextUtils
import com.mivato.chat.contract.IPreviewContract
import com.mivato.chat.model.PreviewModel
import com.mivato.common.base.AbsPresenter
import com.mivato.common.util.device.AppUtil
import com.mivato.conversation.bean.GraphicBean
import com.mivato.conversation.util.GraphicStrategy
import com.mivato.img.picker.MediaPicker

class PreviewPresenter : AbsPresenter<IPreviewContract.IView, IPreviewContract.IModel>(),
    IPreviewContract.IPresenter {
    override fun initModel(): IPreviewContract.IModel? {
        return PreviewModel()
    }

    override fun getGraphicList(bucketId: String) {
        getView()?.showLoadingUI()
        val allGraphicList = ArrayList<GraphicBean>()
        val graphicList = ArrayList<GraphicBean>()
        val data = MediaPicker.getData(AppUtil.getApplication().applicationContext, GraphicStrategy())
        allGraphicList.addAll(data)
        // "111" is the id the picker gives its combined album, so the whole unsorted query result
        // is passed through.
        if (TextUtils.equals(bucketId, "111")) {
            graphicList.addAll(data)
        } else {
            // Other ids keep the items whose bucketId matches, in query order; TextUtils.equals
            // treats two nulls as equal, and no match yields an empty list.
            allGraphicList.forEach {
                if (TextUtils.equals(bucketId, it.bucketId)) {
                    graphicList.add(it)
                }
            }
        }
        getView()?.getGraphicList(graphicList)
        getView()?.hideLoadingUI()
    }
}
