/*
 * Fetches a page of group scene commands for one group and passes the outcome to the view. The
 * presenter builds a GroupCommonModel in initModel and forwards getCommandListData to that model
 * with an IMCallback. The callback maps success to getCommandListDataSuccess and failure to
 * getCommandListDataFailure.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupCommonContract
import com.mivato.conversation.model.GroupCommonModel
import com.mivato.conversationext.bean.PageInfo
import com.mivato.imsdk.callback.IMCallback

class GroupCommonPresenter : AbsPresenter<IGroupCommonContract.IView, IGroupCommonContract.IModel>(),
    IGroupCommonContract.IPresenter {

    override fun initModel(): IGroupCommonContract.IModel {
        return GroupCommonModel()
    }

    /**
     * The request is skipped when the model is null, and a successful call with null data reaches
     * no view method.
     */
    override fun getCommandListData(groupId: Long, pageInfo: PageInfo) {
        model?.getCommandListData(groupId, pageInfo, object : IMCallback<List<GrpSceneCmdExtend>> {
            override fun onSuccess(data: List<GrpSceneCmdExtend>?) {
                data?.let {
                    getView()?.getCommandListDataSuccess(data)
                }
            }

            override fun onFailure(e: Exception?) {
                // A failure with no exception or no message reaches the view as an empty string.
                getView()?.getCommandListDataFailure(e?.message?: "")
            }
        })
    }
}
