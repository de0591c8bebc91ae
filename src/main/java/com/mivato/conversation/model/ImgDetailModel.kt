/*
 * Provides the image-detail contract's model, whose conversation lookup takes an id, a page number
 * and a page size.
 */
package com.mivato.conversation.model

import com.mivato.conversation.contract.IImgDetailContract
import com.mivato.im.bean.po.MsgBean
import com.mivato.imsdk.callback.IMCallback

class ImgDetailModel : IImgDetailContract.IModel {
    override fun getConversationData(id: Long, page: Int, pageSize: Int, callback: IMCallback<List<MsgBean>>) {
    }
}
