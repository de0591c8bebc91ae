/*
 * Serves an IGroupCmdAddContract view by relaying three requests to a GroupCmdAddModel. These are
 * a name-existence check within a group, adding a GrpSceneCmdExtend to a group, and marking or
 * unmarking a command. Each method does nothing without an attached model, and each IMCallback
 * forwards a non-null result to the view found at callback time. Null results are dropped without
 * a view call, and failures reach the view as the exception message or an empty string.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupCmdAddContract
import com.mivato.conversation.model.GroupCmdAddModel
import com.mivato.imsdk.callback.IMCallback

class GroupCmdAddPresenter : AbsPresenter<IGroupCmdAddContract.IView, IGroupCmdAddContract.IModel>(),
IGroupCmdAddContract.IPresenter {
    override fun initModel(): IGroupCmdAddContract.IModel {
        return GroupCmdAddModel()
    }

    override fun verifyCommandExists(groupId: Long, name: String) {
        model?.let { model ->
            model.verifyCommandExists(
                groupId, name,
                object : IMCallback<Boolean> {
                    override fun onSuccess(data: Boolean?) {
                        // isExist is forwarded whether true or false, and the view decides what an
                        // existing name means.
                        data?.let { isExist ->
                            getView()?.verifyCommandExistsSuccess(isExist)
                        }
                    }

                    override fun onFailure(e: Exception?) {
                        getView()?.verifyCommandExistsFailure(e?.message ?: "")
                    }

                }
            )
        }
    }

    /**
     * groupId travels separately from groupSceneBean. The view receives the command object the
     * model returns.
     */
    override fun addScenesCommandData(groupId: Long, groupSceneBean: GrpSceneCmdExtend) {
        model?.let {
            it.addScenesCommandData(groupId, groupSceneBean, object : IMCallback<GrpSceneCmdExtend>{
                override fun onSuccess(data: GrpSceneCmdExtend?) {
                    data?.let {  commandExtend ->
                        getView()?.addScenesCommandDataSuccess(
                            commandExtend)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.addScenesCommandDataFailure(e?.message ?: "")
                }

            } )
        }
    }

    override fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend) {
        model?.let {
            it.markCommandOrNot(groupSceneBean, object : IMCallback<Boolean>{
                override fun onSuccess(data: Boolean?) {
                    // This model reports only a Boolean, named isCommon here, so the view gets a
                    // flag. GroupCmdManagerPresenter's model instead returns the updated command
                    // object.
                    data?.let { isCommon ->
                        getView()?.markCommandOrNotSuccess(isCommon)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.markCommandOrNotFailed(
                        e?.message ?: ""
                    )
                }
            })
        }
    }

}
