/*
 * Loads a device's user record by id for the view. It checks network availability before asking
 * the model, then turns the model's callback into either a result call or an error call on the
 * view.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IDeviceVisitingCardContract
import com.mivato.device.model.DeviceVisitingCardModel
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.exception.NotConnectException
import com.mivato.network.util.NetworkStateHelper

class DeviceVisitingCardPresenter :
    AbsPresenter<IDeviceVisitingCardContract.IView, IDeviceVisitingCardContract.IModel>(),
    IDeviceVisitingCardContract.IPresenter {
    override fun initModel(): IDeviceVisitingCardContract.IModel {
        return DeviceVisitingCardModel()
    }

    override fun getDevice(deviceId: Long) {
        // With no network the model is never called, and the view gets a NotConnectException
        // through the same error path as a remote failure.
        if (!NetworkStateHelper.SINGLETON.isAvailable) {
            view?.getDeviceError(NotConnectException())
        } else {
            model?.getDevice(deviceId, object : IMCallback<UserBean> {
                override fun onSuccess(data: UserBean?) {
                    // A null success result is passed to the view unchanged, and the view is
                    // called on the callback's thread.
                    view?.getDevice(data)
                }

                override fun onFailure(e: Exception) {
                    view?.getDeviceError(e)
                }
            })
        }
    }


}
