/*
 * Fetches the base command list for one machine code through TaskFunctionModel and reports it to
 * the task function view. The model is created by initModel and answers through an IMCallback. The
 * callback maps success and failure to the matching view methods.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.contract.ITaskFunctionContract
import com.mivato.conversation.model.TaskFunctionModel
import com.mivato.deviceext.bean.CmdBean
import com.mivato.imsdk.callback.IMCallback

class TaskFunctionPresenter :
    AbsPresenter<ITaskFunctionContract.IView, ITaskFunctionContract.IModel>(),
    ITaskFunctionContract.IPresenter {
    override fun initModel(): ITaskFunctionContract.IModel {
        return TaskFunctionModel();
    }

    override fun getBaseCommandListData(machineCode: Long) {
        model?.getBaseCommandListData(machineCode, object : IMCallback<List<CmdBean>> {
            override fun onSuccess(data: List<CmdBean>?) {
                // A null list reaches no view method.
                data?.let {
                    getView()?.getBaseCommandListDataSuccess(data)
                }
            }

            override fun onFailure(e: Exception?) {
                // A failure without an exception or message reaches the view as an empty string.
                getView()?.getBaseCommandListDataFailure(e?.message ?: "")
            }

        })
    }

}
