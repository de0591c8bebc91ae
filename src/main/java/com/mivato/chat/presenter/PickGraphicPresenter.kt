/*
 * Loads device images, groups them into albums by bucket id, puts a combined album first and sorts
 * every album newest first. The grouping runs inside async, while the view callbacks and the
 * loading indicator run on the main dispatcher.
 */
package com.mivato.chat.presenter

import com.mivato.chat.contract.IPickPictureContract
import com.mivato.chat.model.PickGraphicModel
import com.mivato.common.base.AbsPresenter
import com.mivato.common.util.device.AppUtil
import com.mivato.conversation.bean.GraphicBean
import com.mivato.conversation.util.GraphicStrategy
import com.mivato.img.picker.MediaPicker
import com.mivato.pub.view.widget.image.AlbumBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PickGraphicPresenter : AbsPresenter<IPickPictureContract.IView, IPickPictureContract.IModel>(),
    IPickPictureContract.IPresenter {
    override fun initModel(): IPickPictureContract.IModel? {
        return PickGraphicModel()
    }

    override fun getGraphicList() {
        GlobalScope.launch(Dispatchers.Main) {
            getView()?.showLoadingUI()
            // GlobalScope.async with no dispatcher runs on Dispatchers.Default; await suspends the
            // main coroutine until the pair is ready.
            val pair = GlobalScope.async {
                val albumList = ArrayList<AlbumBean<GraphicBean>>()
                val graphicList = ArrayList<GraphicBean>()
                graphicList.addAll(MediaPicker.getData(AppUtil.getApplication().applicationContext, GraphicStrategy()))
                graphicList.forEach {
                    var canExtend = false
                    // This is a linear search for an album with the same bucket id;
                    // return@breaking leaves the search at the first match.
                    run breaking@{
                        albumList.forEach { album ->
                            if (album.getBucketId() == it.bucketId) {
                                album.getChildList().add(it)
                                canExtend = true
                                return@breaking
                            }
                        }
                    }
                    // For example, bucket ids A, B, A give album A with two items and album B with
                    // one.
                    if (!canExtend) {
                        val bean = AlbumBean<GraphicBean>(it.bucketId, it.bucketDisplayName)
                        bean.getChildList().add(it)
                        albumList.add(bean)
                    }
                }

                // 本地相册
                albumList.add(0, AlbumBean<GraphicBean>("111", "本地相册").apply { getChildList().addAll(graphicList) })
                // 照片排序
                albumList.forEach { it.getChildList().sortByDescending { it.date } }
                // With the combined album at index 0, the example becomes 111 (three items), A
                // (two) and B (one); the flat list itself is not sorted.
                graphicList to albumList
            }.await()
            getView()?.getGraphicList(pair.first.toMutableList())
            getView()?.getAlbumList(pair.second)
            getView()?.hideLoadingUI()
        }
    }
}
