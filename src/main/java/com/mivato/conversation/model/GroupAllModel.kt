/*
 * Implements the group-all model contract; getCommandListData has an empty body and calls nothing.
 */
package com.mivato.conversation.model

import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupAllContract
import com.mivato.imsdk.callback.IMCallback

class GroupAllModel : IGroupAllContract.IModel {
    override fun getCommandListData(callback: IMCallback<List<GrpSceneCmdExtend>>) {
    }

}
