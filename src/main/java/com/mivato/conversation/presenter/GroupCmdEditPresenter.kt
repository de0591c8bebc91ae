/*
 * Backs an IGroupCmdEditContract view with a GroupCmdEditModel for three operations: checking
 * whether a name exists in a group, saving an edited GrpSceneCmdExtend, and deleting one. Each
 * method forwards to the model only when one is present. It reports back through IMCallback to the
 * view current at callback time, skips null results, and maps failures to the exception message or
 * an empty string.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupCmdEditContract
import com.mivato.conversation.model.GroupCmdEditModel
import com.mivato.imsdk.callback.IMCallback

class GroupCmdEditPresenter : AbsPresenter<IGroupCmdEditContract.IView, IGroupCmdEditContract.IModel>(),
IGroupCmdEditContract.IPresenter{
    override fun initModel(): IGroupCmdEditContract.IModel {
        return GroupCmdEditModel()
    }

    override fun verifyCommandExists(groupId: Long, name: String) {
        model?.let { model ->
            model.verifyCommandExists(
                groupId, name,
                object : IMCallback<Boolean> {
                    override fun onSuccess(data: Boolean?) {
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
     * Unlike deleteCommand, saveCommand passes no separate groupId, so the model gets only
     * grpSceneCmdBean.
     */
    override fun saveCommand(grpSceneCmdBean: GrpSceneCmdExtend) {
        model?.let {
            it.saveCommand(grpSceneCmdBean, object : IMCallback<GrpSceneCmdExtend> {
                override fun onSuccess(data: GrpSceneCmdExtend?) {
                    data?.let {
                        // The view is given the object the model returned, not the grpSceneCmdBean
                        // argument.
                        getView()?.saveCommandSuccess(it)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.saveCommandFailure(e?.message ?: "")
                }

            })
        }
    }

    /**
     * groupId goes to the model alongside the command object. The view then receives the returned
     * GrpSceneCmdExtend and never the groupId.
     */
    override fun deleteCommand(groupId:Long, grpSceneCmdBean: GrpSceneCmdExtend) {
        model?.let {
            it.deleteCommand(groupId, grpSceneCmdBean, object : IMCallback<GrpSceneCmdExtend> {
                override fun onSuccess(data: GrpSceneCmdExtend?) {
                    data?.let { sceneCmdBean ->
                        getView()?.deleteCommandSuccess(sceneCmdBean)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.deleteCommandFailure(
                        e?.message ?: ""
                    )
                }

            })
        }
    }
}
