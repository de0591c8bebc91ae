/*
 * Splits getting a server key into three roles: the presenter starts it, the model reports the key
 * bytes or an exception through two lambdas, and the view gets either result.
 */
package com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

interface ISetWifiContract {
    interface IView : IBaseView {
        fun getServerKeySuccess(serverKey: ByteArray)
        fun getServerKeyFailure(e: Exception)
    }

    interface IModel : IBaseModel {
        fun getServerKey(success: (ByteArray) -> Unit, failure: (Exception) -> Unit)
    }

    interface IPresenter {
        fun getServerKey()
    }
}
