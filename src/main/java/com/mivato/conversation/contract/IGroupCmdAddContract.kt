/*
 * This is the group counterpart of command creation, built around a prepared GrpSceneCmdExtend
 * instead of separate fields. Adding passes a group id and the bean and returns a bean. The name
 * check is scoped to a group id and returns a Boolean. markCommandOrNot sends a bean and also
 * returns a Boolean. Each presenter call matches the model call minus its IMCallback.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.imsdk.callback.IMCallback

interface IGroupCmdAddContract {
    interface IView : IBaseView {
        fun addScenesCommandDataSuccess(data: GrpSceneCmdExtend)
        fun addScenesCommandDataFailure(msg: String)

        fun verifyCommandExistsSuccess(result: Boolean)
        fun verifyCommandExistsFailure(msg: String)

        fun markCommandOrNotSuccess(result: Boolean)
        fun markCommandOrNotFailed(msg: String)

    }

    interface IModel : IBaseModel {
        fun addScenesCommandData(
            groupId: Long,
            groupSceneBean: GrpSceneCmdExtend,
            callback: IMCallback<GrpSceneCmdExtend>
        )

        fun verifyCommandExists(
            groupId: Long,
            name: String,
            callback: IMCallback<Boolean>
        )

        /**
         * The IGroupCmdManageContract version of this call returns the bean; this one returns only
         * a Boolean.
         */
        fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend, callback: IMCallback<Boolean>)
    }

    interface IPresenter {
        fun addScenesCommandData(
            groupId: Long,
            groupSceneBean: GrpSceneCmdExtend
        )

        fun verifyCommandExists(
            groupId: Long,
            name: String
        )

        fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend)
    }
}
