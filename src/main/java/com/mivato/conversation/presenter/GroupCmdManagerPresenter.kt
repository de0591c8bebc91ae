/*
 * Drives an IGroupCmdManageContract view through a GroupCmdManagerModel. Its three jobs are
 * loading a group's common list, marking or unmarking a command, and loading the command list with
 * an optional PageInfo. All three calls need an attached model and deliver non-null results to the
 * view current at callback time. Failures become the exception message or an empty string.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupCmdManageContract
import com.mivato.conversation.model.GroupCmdManagerModel
import com.mivato.conversationext.bean.PageInfo
import com.mivato.imsdk.callback.IMCallback

class GroupCmdManagerPresenter : AbsPresenter<IGroupCmdManageContract.IView, IGroupCmdManageContract.IModel>(),
    IGroupCmdManageContract.IPresenter {
    override fun initModel(): IGroupCmdManageContract.IModel {
        return GroupCmdManagerModel()
    }

    /**
     * The MutableList from the model is passed to the view as the same reference, without copying
     * or filtering.
     */
    override fun getCommonList(groupId: Long) {
        model?.let{
            it.getCommonList(groupId, object : IMCallback<MutableList<GrpSceneCmdExtend>>{
                override fun onSuccess(data: MutableList<GrpSceneCmdExtend>?) {
                    data?.let {
                        getView()?.getCommonListDataSuccess(data)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.getCommonListDataFailure(e?.message?:"")
                }

            })
        }
    }

    override fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend) {
        model?.let {
            // Here the model returns the updated GrpSceneCmdExtend, so markCommandOrNotSuccess
            // gets an object rather than the Boolean that GroupCmdAddPresenter passes.
            it.markCommandOrNot(groupSceneBean, object : IMCallback<GrpSceneCmdExtend>{
                override fun onSuccess(data: GrpSceneCmdExtend?) {
                    data?.let {
                        getView()?.markCommandOrNotSuccess(data)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.markCommandOrNotFailed(e?.message?:"")
                }

            })
        }
    }

    override fun getCommandListData(groupId: Long, pageInfo: PageInfo?) {
        model?.let {
            // The result is a map keyed by Long with a command list for each key. The presenter
            // forwards it whole without reading the keys, and a null pageInfo is passed through as
            // given.
            it.getCommandListData(groupId, pageInfo, object : IMCallback<MutableMap<Long, MutableList<GrpSceneCmdExtend>>>{
                override fun onSuccess(data: MutableMap<Long, MutableList<GrpSceneCmdExtend>>?) {
                    data?.let {
                        getView()?.getCommandListDataSuccess(data)
                    }
                }

                override fun onFailure(e: Exception?) {
                    getView()?.getCommandListDataFailure(e?.message?:"")
                }
            })
        }
    }

}
