/*
 * Forwards three requests from an ICommandEditContract view to a CommandEditModel: checking
 * whether a name is taken for a user, saving an edited PersonSceneCmdExtend, and deleting one.
 * Every method first checks that a model is attached and then passes an IMCallback. The success
 * branch hands the non-null result to the current view. The failure branch passes the exception
 * message, or an empty string if the exception or its message is null. A null success value
 * produces no view call, so in that case the view sees neither success nor failure.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ICommandEditContract
import com.mivato.conversation.model.CommandEditModel
import com.mivato.imsdk.callback.IMCallback

class CommandEditPresenter : AbsPresenter<ICommandEditContract.IView, ICommandEditContract.IModel>(),
    ICommandEditContract.IPresenter {
    override fun initModel(): ICommandEditContract.IModel {
        return CommandEditModel()
    }

    override fun verifyCommandExists(userId: Long, name: String) {
        model?.let { model ->
            model.verifyCommandExists(
                userId, name,
                object : IMCallback<Boolean> {
                    override fun onSuccess(data: Boolean?) {
                        // The flag is forwarded as it is, so both true and false reach
                        // verifyCommandExistsSuccess, and only null is dropped.
                        data?.let { isExist ->
                            getView()?.let { view ->
                                view.verifyCommandExistsSuccess(isExist)
                            }
                        }
                    }

                    override fun onFailure(e: Exception?) {
                        getView()?.let { view ->
                            view.verifyCommandExistsFailure(e?.message ?: "")
                        }
                    }

                }
            )
        }
    }

    override fun saveCommand(scenesCommandBean: PersonSceneCmdExtend) {
        model?.let {
            it.saveCommand(scenesCommandBean, object : IMCallback<PersonSceneCmdExtend> {
                override fun onSuccess(data: PersonSceneCmdExtend?) {
                    // The view gets the object the model returned rather than the
                    // scenesCommandBean that was sent.
                    data?.let {
                        getView()?.saveCommandSuccess(it)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.saveCommandFailure(e?.message ?: "")
                }

            })
        }
    }

    override fun deleteCommand(scenesCommandBean: PersonSceneCmdExtend) {
        model?.let {
            it.deleteCommand(scenesCommandBean, object : IMCallback<PersonSceneCmdExtend> {
                override fun onSuccess(data: PersonSceneCmdExtend?) {
                    // deleteCommandSuccess receives the object the model returned after the
                    // delete, not the argument.
                    data?.let {
                        getView()?.deleteCommandSuccess(it)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.deleteCommandFailure(e?.message ?: "")
                }

            })
        }
    }

}
