/*
 * Adding a personal scene command goes through three parallel interfaces. Each presenter call has
 * a model counterpart that also takes an IMCallback. The view has a success/failure pair that
 * carries that callback's result type. Adding sends a name, a run count and an ordered CmdTaskBean
 * list and yields the created PersonSceneCmdExtend. The name check yields a Boolean.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.imsdk.callback.IMCallback

interface ICommandAddContract {
    interface IView : IBaseView {
        fun addScenesCommandDataSuccess(data: PersonSceneCmdExtend)
        fun addScenesCommandDataFailure(msg: String)

        fun verifyCommandExistsSuccess(result: Boolean)
        fun verifyCommandExistsFailure(msg: String)
    }

    interface IModel : IBaseModel {
        fun addScenesCommandData(
            userId: Long,
            name: String,
            times: Int,
            cmdList: List<CmdTaskBean>,
            callback: IMCallback<PersonSceneCmdExtend>
        )

        /**
         * The presenter version has no callback, so its result can only reach the view through the
         * Success or Failure method.
         */
        fun verifyCommandExists(
            userId: Long,
            name: String,
            callback: IMCallback<Boolean>
        )
    }

    interface IPresenter {
        fun addScenesCommandData(
            userId: Long,
            name: String,
            times: Int,
            cmdList: List<CmdTaskBean>
        )

        fun verifyCommandExists(
            userId: Long,
            name: String
        )
    }
}
