/*
 * MVP contract for adding a device from Wi-Fi credentials. The presenter's deviceConn takes the
 * SSID, password and server key. The model's version of deviceConn adds four callbacks for
 * connection status, binding, an already-bound user and failure. These callbacks mirror the view's
 * four result methods, and both layers expose cancelConnect.
 */
package com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.im.bean.po.UserBean

interface IAddDeviceContract {
    interface IView : IBaseView {
        fun deviceConnSuccess(status: Int)
        fun deviceConnFailure()
        fun bindSuccess(deviceId: Long)
        fun boundSuccess(userBean: UserBean, userPhone: String)
    }


    interface IPresenter {
        fun deviceConn(ssid: String, pwd: String, serverKey: ByteArray)

        fun cancelConnect()
    }

    interface IModel : IBaseModel {
        /**
         * @param ssid wifi名
         * @param pwd wifi密码
         * @param serverKey 服务器秘钥
         */
        fun deviceConn(ssid: String, pwd: String, serverKey: ByteArray, onSuccess: (Int) -> Unit, onBindSuccess: (Long) -> Unit, onBoundSuccess: (UserBean, String) -> Unit, onFailure: (Exception) -> Unit)
        fun cancelConnect()
    }
}
