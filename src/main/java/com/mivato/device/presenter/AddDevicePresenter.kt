/*
 * Passes a device connection request with Wi-Fi credentials and a key to the model, then relays
 * each result callback to the view on the main thread. If the model or view is null, the presenter
 * skips the call.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IAddDeviceContract
import com.mivato.device.model.AddDeviceModel
import com.mivato.device.util.CmdUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddDevicePresenter: AbsPresenter<IAddDeviceContract.IView, IAddDeviceContract.IModel>(), IAddDeviceContract.IPresenter {

    override fun initModel(): IAddDeviceContract.IModel? {
        return AddDeviceModel()
    }

    /**
     * 连接设备
     */
    override fun deviceConn(ssid: String, pwd: String, serverKey: ByteArray) {
        // The model takes four callbacks: connection status, a device ID once bound, user info and
        // phone number when already bound, and failure.
        model?.deviceConn(ssid, pwd, serverKey, { connSuccessStatus ->
            GlobalScope.launch(Dispatchers.Main) {
                view?.deviceConnSuccess(connSuccessStatus)
            }
        }, { deviceId ->
            GlobalScope.launch(Dispatchers.Main) {
                view?.bindSuccess(deviceId)
            }
            // This runs on the callback's own thread, without waiting for the view update launched
            // above.
            CmdUtil.cache(deviceId)
        }, { userInfo, deviceBoundPhoneNo ->
            GlobalScope.launch(Dispatchers.Main) {
                view?.boundSuccess(userInfo, deviceBoundPhoneNo)
            }
            // In this case the user's id is cached, not a device ID.
            CmdUtil.cache(userInfo.id)
        }, {
            GlobalScope.launch(Dispatchers.Main) {
                view?.deviceConnFailure()
            }
        })
    }

    /**
     * 取消连接
     */
    override fun cancelConnect() {
        model?.cancelConnect()
    }
}
