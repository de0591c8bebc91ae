/*
 * Editing one group scene command covers delete, save and a name check scoped to a group. Delete
 * needs a group id as well as the bean, while save takes only the bean. Both hand a
 * GrpSceneCmdExtend back to the view's success method. Presenter methods match the model's, minus
 * the IMCallback.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.imsdk.callback.IMCallback

interface IGroupCmdEditContract {
    interface IView: IBaseView {
        fun deleteCommandSuccess(data: GrpSceneCmdExtend)
        fun deleteCommandFailure(msg: String)

        fun verifyCommandExistsSuccess(result: Boolean)
        fun verifyCommandExistsFailure(msg: String)

        fun saveCommandSuccess(data: GrpSceneCmdExtend)
        fun saveCommandFailure(msg: String)
    }

    interface IModel: IBaseModel {
        fun deleteCommand(
            groupId: Long,
            grpSceneCmdBean: GrpSceneCmdExtend,
            callback: IMCallback<GrpSceneCmdExtend>
        )

        fun verifyCommandExists(groupId: Long, name: String, callback: IMCallback<Boolean>)
        fun saveCommand(grpSceneCmdBean: GrpSceneCmdExtend, callback: IMCallback<GrpSceneCmdExtend>)

    }

    interface IPresenter {
        /**
         * Unlike saveCommand, the caller must supply the group id separately from the bean.
         */
        fun deleteCommand(groupId: Long, grpSceneCmdBean: GrpSceneCmdExtend)
        fun verifyCommandExists(groupId: Long, name: String)
        fun saveCommand(grpSceneCmdBean: GrpSceneCmdExtend)
    }
}
