/*
 * Declares the roles for loading a device list by type and user id; the model answers through an
 * IMCallback, and the view's success and failure methods take non-null values.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.DeviceBean
import com.mivato.imsdk.callback.IMCallback

interface ITaskDetailContract {
    interface IModel : IBaseModel {
        fun getDeviceListData(type: Int, userId: Long, callback: IMCallback<List<DeviceBean>>)
    }

    interface IView : IBaseView {
        fun getDeviceListDataSuccess(data: List<DeviceBean>)
        fun getDeviceListDataFailure(msg: String)
    }

    interface IPresenter {
        fun getDeviceListData(type: Int, userId: Long)
    }
}
