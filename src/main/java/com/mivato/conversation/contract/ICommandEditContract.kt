/*
 * Editing one personal scene command covers three operations: delete, save and a name check.
 * Delete and save pass a whole PersonSceneCmdExtend and hand one back to the view's matching
 * success method. The name check takes a user id and a name and returns a Boolean. Each presenter
 * method matches the model method of the same name, minus its IMCallback.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.imsdk.callback.IMCallback

interface ICommandEditContract {
    interface IView: IBaseView {
        fun deleteCommandSuccess(data: PersonSceneCmdExtend)
        fun deleteCommandFailure(msg: String)

        fun verifyCommandExistsSuccess(result: Boolean)
        fun verifyCommandExistsFailure(msg: String)

        fun saveCommandSuccess(data: PersonSceneCmdExtend)
        fun saveCommandFailure(msg: String)
    }

    interface IModel: IBaseModel {
        fun deleteCommand(
            scenesCommandBean: PersonSceneCmdExtend,
            callback: IMCallback<PersonSceneCmdExtend>
        )

        fun verifyCommandExists(userId: Long, name: String, callback: IMCallback<Boolean>)
        /**
         * Takes no user id. The bean carries its own id and owner fields.
         */
        fun saveCommand(scenesCommandBean: PersonSceneCmdExtend, callback: IMCallback<PersonSceneCmdExtend>)

    }

    interface IPresenter {
        fun deleteCommand(scenesCommandBean: PersonSceneCmdExtend)
        fun verifyCommandExists(userId: Long, name: String)
        fun saveCommand(scenesCommandBean: PersonSceneCmdExtend)
    }
}
