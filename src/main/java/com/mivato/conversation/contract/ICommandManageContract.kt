/*
 * Listing and deleting personal scene commands are the two operations here. Listing takes a target
 * id and an optional PageInfo and returns a list. Deleting passes one bean and returns one.
 * Presenter methods mirror the model methods without the IMCallback, and the view has a
 * success/failure pair for each operation.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversationext.bean.PageInfo
import com.mivato.imsdk.callback.IMCallback

interface ICommandManageContract {
    interface IView: IBaseView {
        fun getCommandListDataSuccess(data: List<PersonSceneCmdExtend>)
        fun getCommandListDataFailure(msg: String)

        fun deleteCommandSuccess(data: PersonSceneCmdExtend)
        fun deleteCommandFailure(msg: String)
    }

    interface IModel: IBaseModel {
        fun getCommandListData(
            toId: Long,
            pageInfo: PageInfo?,
            callback: IMCallback<List<PersonSceneCmdExtend>>
        )

        fun deleteCommand(
            scenesCommandBean: PersonSceneCmdExtend,
            callback: IMCallback<PersonSceneCmdExtend>
        )

    }

    interface IPresenter {
        fun getCommandListData(toId: Long, pageInfo: PageInfo?)
        fun deleteCommand(scenesCommandBean: PersonSceneCmdExtend)
    }
}
