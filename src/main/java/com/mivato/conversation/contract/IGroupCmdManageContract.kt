/*
 * A group's command screen offers three operations: a paged command list, a common list and
 * marking or unmarking a command. The model hands back mutable collections. The view's paged-list
 * method accepts a read-only Map of read-only lists, so the model's result can be passed on
 * unchanged.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversationext.bean.PageInfo
import com.mivato.imsdk.callback.IMCallback

interface IGroupCmdManageContract {
    interface IView: IBaseView {
        fun getCommandListDataSuccess(data: Map<Long, List<GrpSceneCmdExtend>>)
        fun getCommandListDataFailure(msg: String)

        fun getCommonListDataSuccess(result: MutableList<GrpSceneCmdExtend>)
        fun getCommonListDataFailure(msg: String)

        fun markCommandOrNotSuccess(groupSceneBean: GrpSceneCmdExtend)
        fun markCommandOrNotFailed(msg: String)

    }

    interface IModel: IBaseModel {
        fun getCommandListData(
            groupId: Long,
            pageInfo: PageInfo?,
            callback: IMCallback<MutableMap<Long,MutableList<GrpSceneCmdExtend>>>
        )

        /**
         * Reports a bean rather than a Boolean. The view receives that bean in
         * markCommandOrNotSuccess.
         */
        fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend, callback: IMCallback<GrpSceneCmdExtend>)

        /**
         * Takes only a group id, with no PageInfo.
         */
        fun getCommonList(
            groupId: Long,
            callback: IMCallback<MutableList<GrpSceneCmdExtend>>)

    }

    interface IPresenter {
        fun getCommandListData(groupId: Long, pageInfo: PageInfo?)
        fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend)
        fun getCommonList(groupId:Long)
    }
}
