package com.mivato.conversation.model

import com.mivato.conversation.contract.ITaskFunctionContract
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.deviceext.bean.CmdBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.network.callback.Callback

class TaskFunctionModel : ITaskFunctionContract.IModel {

    override fun getBaseCommandListData(machineCode: Long, callback: IMCallback<List<CmdBean>>) {
        DeviceRouteManager.getCmdList(machineCode, object : Callback<List<CmdBean>> {
            override fun onSuccess(p0: List<CmdBean>?) {
                // An empty command list is reported as a failure, so onSuccess only ever gets at
                // least one command.
                if (p0 == null || p0.isEmpty()){
                    callback.onFailure(Exception("no data"))
                }else{
                    callback.onSuccess(p0 as MutableList<CmdBean>)
                }
            }

            override fun onFailure(p0: Exception?) {
                callback.onFailure(p0)
            }
        })
    }
}
