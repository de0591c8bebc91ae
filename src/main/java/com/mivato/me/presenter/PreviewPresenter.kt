/*
 * Reloads all device images with MediaPicker and narrows them to one bucket for the preview
 * screen. The query runs synchronously on the calling thread between showLoadingUI and
 * hideLoadingUI, and the view receives a fresh list on each call.
 */
package com.mivato.me.presenter

import android.text.TextUtils
import com.mivato.common.base.AbsPresenter
import com.mivato.common.util.device.AppUtil
import com.mivato.img.picker.MediaPicker
import com.mivato.me.bean.GraphicBean
import com.mivato.me.contract.IPreviewContract
import com.mivato.me.model.PreviewModel
import com.mivato.me.util.GraphicStrategy

/**
 * 预览界面
 *
 * @see IPreviewContract.IView 预览视图层
 * @see IPreviewContract.IModel 预览数据层
 */
class PreviewPresenter : AbsPresenter<IPreviewContract.IView, IPreviewContract.IModel>(),
    IPreviewContract.IPresenter {
    override fun initModel(): IPreviewContract.IModel? = PreviewModel()
    override fun getGraphicList(bucketId: String) {
        getView()?.showLoadingUI()
        val result: ArrayList<GraphicBean> = ArrayList()
        val tmpData: ArrayList<GraphicBean> = ArrayList()
        tmpData.addAll(
            MediaPicker.getData(
                AppUtil.getApplication().applicationContext,
                GraphicStrategy()
            )
        )
        // "111" 为本地相册，包含全部图片
        if (TextUtils.equals(bucketId, "111")) {
            result.addAll(tmpData)
        } else {
            // Other ids keep only images whose bucketId matches exactly, in MediaPicker's order;
            // an unknown id yields an empty list rather than an error.
            tmpData.forEach {
                if (TextUtils.equals(bucketId, it.bucketId)) {
                    result.add(it)
                }
            }
        }
        getView()?.getGraphicList(result)
        getView()?.hideLoadingUI()
    }
}
