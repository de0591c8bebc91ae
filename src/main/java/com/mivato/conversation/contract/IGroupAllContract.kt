/*
 * Loading the full list of group scene commands takes no parameters. It has a presenter call, a
 * model call with an IMCallback, and a view success/failure pair.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.imsdk.callback.IMCallback

interface IGroupAllContract {
    interface IView: IBaseView {
        fun getCommandListDataSuccess(data: List<GrpSceneCmdExtend>)
        fun getCommandListDataFailure(msg: String)
    }

    interface IModel: IBaseModel {
        fun getCommandListData(callback: IMCallback<List<GrpSceneCmdExtend>>)
    }

    interface IPresenter {
        fun getCommandListData()
    }
}
