/*
 * Scans device images through MediaPicker, groups them into albums by bucketId, then delivers both
 * the flat list and the album list to the view. The scan runs in an async block while a coroutine
 * on the main dispatcher shows loading, awaits the result and calls the view in a fixed order:
 * list, albums, then hideLoadingUI.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.common.util.device.AppUtil
import com.mivato.img.picker.MediaPicker
import com.mivato.me.bean.GraphicBean
import com.mivato.me.contract.IPickPictureContract
import com.mivato.me.model.PickGraphicModel
import com.mivato.me.util.GraphicStrategy
import com.mivato.pub.view.widget.image.AlbumBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 图片选择器
 * @see IPickPictureContract.IView
 * @see IPickPictureContract.IModel
 */
class PickGraphicPresenter : AbsPresenter<IPickPictureContract.IView, IPickPictureContract.IModel>(), IPickPictureContract.IPresenter {
    override fun initModel(): IPickPictureContract.IModel? = PickGraphicModel()

    override fun getGraphicList() {

        GlobalScope.launch(Dispatchers.Main) {
            getView()?.showLoadingUI()
            // GlobalScope.async with no dispatcher runs on Dispatchers.Default, so the media query
            // stays off the UI thread; await suspends the main coroutine without blocking it.
            val async = GlobalScope.async {
                val albumList = ArrayList<AlbumBean<GraphicBean>>()
                val result: ArrayList<GraphicBean> = ArrayList()
                result.addAll(
                        MediaPicker.getData(
                                AppUtil.getApplication().applicationContext,
                                GraphicStrategy()
                        )
                )
                result.forEach {
                    // Albums are found by linear search over those built so far. For example,
                    // bucket ids A, B, A give album A with two images and album B with one, in
                    // first-seen order.
                    var album = albumList.find { album -> album.bucketId == it.bucketId }
                    if (album != null) {
                        album.childList.add(it)
                    } else {
                        album = AlbumBean(it.bucketId, it.bucketDisplayName)
                        album.childList.add(it)
                        albumList.add(album)
                    }
                }
                // "111" 为包含全部图片的本地相册
                val localAlbumBean = AlbumBean<GraphicBean>("111", "本地相册")
                localAlbumBean.childList.addAll(result)
                // Inserted at index 0 so the all-images album comes first, ahead of the per-bucket
                // albums.
                albumList.add(0, localAlbumBean)
                // Every list keeps the order MediaPicker returned (newest first), the order the
                // preview scans in, so a tapped cell opens its own picture there.
                Pair(result, albumList)
            }.await()
            val graphicBeanList: ArrayList<GraphicBean> = async.first
            val albumList: ArrayList<AlbumBean<GraphicBean>> = async.second
            getView()?.getGraphicList(graphicBeanList.toMutableList())
            getView()?.getAlbumList(albumList)
            getView()?.hideLoadingUI()
        }
    }
}
