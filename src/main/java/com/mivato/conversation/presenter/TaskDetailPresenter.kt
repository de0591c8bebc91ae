/*
 * Requests the device list for a type and user id through the TaskDetailModel built in initModel.
 * The outcome goes to the task detail view's success or failure method.
 */
package com.mivato.conversation.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.DeviceBean
import com.mivato.conversation.contract.ITaskDetailContract
import com.mivato.conversation.model.TaskDetailModel
import com.mivato.imsdk.callback.IMCallback

class TaskDetailPresenter : AbsPresenter<ITaskDetailContract.IView, ITaskDetailContract.IModel>(),
    ITaskDetailContract.IPresenter {
    override fun initModel(): ITaskDetailContract.IModel {
        return TaskDetailModel();
    }

    /**
     * Nothing is requested when the model is null. Otherwise the view learns the result through
     * the IMCallback below.
     */
    override fun getDeviceListData(type: Int, userId: Long) {
        model?.getDeviceListData(type, userId, object : IMCallback<List<DeviceBean>> {
            override fun onSuccess(data: List<DeviceBean>?) {
                getView()?.getDeviceListDataSuccess(data!!)
            }

            override fun onFailure(e: Exception?) {
                // An exception without a message is passed to the view as an empty string.
                getView()?.getDeviceListDataFailure(e!!.message ?: "")
            }

        })
    }
}
