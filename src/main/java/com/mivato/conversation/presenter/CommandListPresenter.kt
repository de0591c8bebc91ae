/*
 * Loads the command list for a given toId and deletes single commands for an
 * ICommandManageContract view, delegating both to a CommandListModel. Calls reach the model only
 * when one is attached. Results come back through IMCallback and go to the view present at that
 * moment. A null list or a null deleted item is discarded without any view call, and failures
 * arrive as the exception message or an empty string.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ICommandManageContract
import com.mivato.conversation.model.CommandListModel
import com.mivato.conversationext.bean.PageInfo
import com.mivato.imsdk.callback.IMCallback

class CommandListPresenter :
    AbsPresenter<ICommandManageContract.IView, ICommandManageContract.IModel>(),
    ICommandManageContract.IPresenter {
    override fun initModel(): ICommandManageContract.IModel {
        return CommandListModel()
    }

    /**
     * pageInfo is passed to the model unchanged and may be null; choosing the page is left to the
     * model.
     */
    override fun getCommandListData(toId: Long, pageInfo: PageInfo?) {
        model?.let {
            it.getCommandListData(toId, pageInfo, object : IMCallback<List<PersonSceneCmdExtend>> {
                override fun onSuccess(data: List<PersonSceneCmdExtend>?) {
                    // An empty list still reaches getCommandListDataSuccess, and only a null list
                    // is dropped.
                    data?.let {
                        getView()?.getCommandListDataSuccess(it)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.getCommandListDataFailure(
                        e?.message ?: ""
                    )
                }

            })
        }
    }

    /**
     * Deletion takes only the command object, with no separate id, unlike
     * GroupCmdEditPresenter.deleteCommand, which also sends a groupId.
     */
    override fun deleteCommand(scenesCommandBean: PersonSceneCmdExtend) {
        model?.let {
            it.deleteCommand(scenesCommandBean, object : IMCallback<PersonSceneCmdExtend> {
                override fun onSuccess(data: PersonSceneCmdExtend?) {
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
