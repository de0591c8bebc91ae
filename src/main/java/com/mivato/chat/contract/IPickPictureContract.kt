/*
 * Defines the view, presenter and model roles for image picking; the presenter loads media and
 * returns both a flat list and album groups to the view.
 */
package com.mivato.chat.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.GraphicBean
import com.mivato.pub.view.widget.image.AlbumBean

interface IPickPictureContract {
    interface IView: IBaseView {
        fun getGraphicList(graphicList: List<GraphicBean>)
        fun getAlbumList(albumList: ArrayList<AlbumBean<GraphicBean>>)
    }

    interface IPresenter {
        fun getGraphicList()
    }

    interface IModel: IBaseModel
}
