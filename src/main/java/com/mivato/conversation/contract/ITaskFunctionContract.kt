/*
 * Declares the roles for loading base commands for a machine code; the model answers through an
 * IMCallback, and the view's success and failure methods take non-null values.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.deviceext.bean.CmdBean
import com.mivato.imsdk.callback.IMCallback

interface ITaskFunctionContract {
    interface IModel : IBaseModel {
        fun getBaseCommandListData(machineCode: Long, callback: IMCallback<List<CmdBean>>)
    }

    interface IView : IBaseView {
        fun getBaseCommandListDataSuccess(data: List<CmdBean>)
        fun getBaseCommandListDataFailure(msg: String)
    }

    interface IPresenter {
        fun getBaseCommandListData(machineCode: Long)
    }
}
