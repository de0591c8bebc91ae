/*
 * MVP contract for adding a device over Bluetooth using Wi-Fi credentials. The presenter's
 * deviceBlueToothConn takes the SSID, password and server key. The model's version adds four
 * callbacks for status, binding, an already-bound user and failure. These callbacks mirror the
 * view's four result methods, and both layers offer cancelConnect.
 */
package com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.im.bean.po.UserBean

interface IBlueToothAddContract {
    interface IView : IBaseView {
        fun deviceConnSuccess(status: Int)
        fun deviceConnFailure()
        fun bindSuccess(deviceId: Long)
        fun boundSuccess(userBean: UserBean, userPhone: String)
    }


    interface IPresenter {
        fun deviceBlueToothConn(ssid: String, pwd: String, serverKey: ByteArray)

        fun cancelConnect()
    }

    interface IModel : IBaseModel {
        /**
         * @param ssid wifi名
         * @param pwd wifi密码
         * @param serverKey 服务器秘钥
         */
        fun deviceBlueToothConn(ssid: String, pwd: String, serverKey: ByteArray, onSuccess: (Int) -> Unit, onBindSuccess: (Long) -> Unit, onBoundSuccess: (UserBean, String) -> Unit, onFailure: (Exception) -> Unit)
        fun cancelConnect()
    }
}
