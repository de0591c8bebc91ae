/*
 * Fetches the command list for a machine code from DeviceRouteManager and relays it to an
 * IMCallback, reporting a null or empty list as a failure.
 */
package com.mivato.conversation.model

import com.mivato.conversation.contract.ITaskFunctionContract
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.deviceext.bean.CmdBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.network.callback.Callback

class TaskFunctionModel : ITaskFunctionContract.IModel {

    override fun getBaseCommandListData(machineCode: Long, callback: IMCallback<List<CmdBean>>) {
        DeviceRouteManager.getCmdList(machineCode, object : Callback<List<CmdBean>> {
            override fun onSuccess(cmdList: List<CmdBean>?) {
                // Because null and empty both fail with "no data", onSuccess is only reached with
                // a non-empty list.
                if (cmdList == null || cmdList.isEmpty()){
                    callback.onFailure(Exception("no data"))
                }else{
                    callback.onSuccess(cmdList as MutableList<CmdBean>)
                }
            }

            override fun onFailure(e: Exception?) {
                // The exception from DeviceRouteManager is passed on unchanged, even if it is
                // null.
                callback.onFailure(e)
            }
        })
    }
}
