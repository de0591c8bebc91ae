/*
 * Relays two asynchronous requests from an ICommandAddContract view to a CommandAddModel. The
 * first checks whether a command name already exists for a user. The second creates a command from
 * a name, a times count and a list of CmdTaskBean items. Each request reaches the model only when
 * one is attached. Its IMCallback then passes the outcome to whichever view getView() returns at
 * callback time, and nothing is delivered when no view is attached.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ICommandAddContract
import com.mivato.conversation.model.CommandAddModel
import com.mivato.imsdk.callback.IMCallback

class CommandAddPresenter : AbsPresenter<ICommandAddContract.IView, ICommandAddContract.IModel>(),
    ICommandAddContract.IPresenter {

    /**
     * Overrides the AbsPresenter hook, and each call returns a new CommandAddModel instance.
     */
    override fun initModel(): ICommandAddContract.IModel {
        return CommandAddModel()
    }

    override fun verifyCommandExists(userId: Long, name: String) {
        // With no model attached, the call does nothing and the view gets neither callback.
        model?.let { model ->
            model.verifyCommandExists(
                userId, name,
                object : IMCallback<Boolean> {
                    override fun onSuccess(data: Boolean?) {
                        getView()?.let { view ->
                            view.verifyCommandExistsSuccess(data!!)
                        }
                    }

                    override fun onFailure(e: Exception?) {
                        getView()?.let { view ->
                            view.verifyCommandExistsFailure(e!!.message ?: "")
                        }
                    }

                }
            )
        }
    }

    /**
     * On success, the view receives the PersonSceneCmdExtend built by the model, not the name,
     * times and cmdList passed in.
     */
    override fun addScenesCommandData(userId: Long, name: String, times: Int, cmdList: List<CmdTaskBean>) {
        this.model?.addScenesCommandData(userId, name, times, cmdList, object : IMCallback<PersonSceneCmdExtend> {
            override fun onSuccess(data: PersonSceneCmdExtend?) {
                this@CommandAddPresenter.getView()?.let {
                    it.addScenesCommandDataSuccess(data!!)
                }
            }

            override fun onFailure(e: Exception?) {
                // The failure text is the exception message, with an empty string in place of a
                // null message.
                this@CommandAddPresenter.getView()?.addScenesCommandDataFailure(e!!.message ?: "")
            }

        })
    }

}
