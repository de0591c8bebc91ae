/*
 * Declares the model, view and presenter roles for loading a group's command list; the model
 * answers through an IMCallback, and the view has separate success and failure methods.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversationext.bean.PageInfo
import com.mivato.imsdk.callback.IMCallback

interface IGroupCommonContract {
    interface IModel : IBaseModel {
        fun getCommandListData(groupId: Long, pageInfo: PageInfo?, callback: IMCallback<List<GrpSceneCmdExtend>>)
    }

    interface IView : IBaseView {
        fun getCommandListDataSuccess(data: List<GrpSceneCmdExtend>?)

        fun getCommandListDataFailure(msg: String?)
    }

    interface IPresenter {
        /**
         * Takes a non-null PageInfo, while the model accepts null.
         */
        fun getCommandListData(groupId: Long, pageInfo: PageInfo)
    }
}
