/*
 * Splits fetching a device's user record by id into three roles: the presenter starts the fetch,
 * the model answers through an IMCallback, and the view gets the possibly null user or the error.
 */
package com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback

interface IDeviceVisitingCardContract {
    interface IModel : IBaseModel {
        fun getDevice(deviceId: Long, callback: IMCallback<UserBean>)
    }

    interface IView : IBaseView {
        fun getDevice(jeeUser: UserBean?)
        fun getDeviceError(e: Exception)
    }

    interface IPresenter {
        fun getDevice(deviceId: Long)
    }
}
