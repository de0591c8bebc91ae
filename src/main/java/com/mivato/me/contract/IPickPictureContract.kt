/*
 * MVP contract for a picture picker. One presenter call leads to two view updates: a flat list of
 * images and albums that group those images.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.me.bean.GraphicBean
import com.mivato.pub.view.widget.image.AlbumBean

interface IPickPictureContract {
    interface IModel : IBaseModel {

    }

    interface IView : IBaseView {
        fun getGraphicList(graphicList: List<GraphicBean>)
        fun getAlbumList(albumList: ArrayList<AlbumBean<GraphicBean>>)
    }

    interface IPresenter {
        fun getGraphicList()
    }
}
