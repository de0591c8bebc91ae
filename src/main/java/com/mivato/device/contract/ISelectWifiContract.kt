/*
 * Groups the Wi-Fi selection view, model and presenter roles, which declare no methods.
 */
package com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

interface ISelectWifiContract {
    interface IView : IBaseView {

    }

    interface IModel : IBaseModel

    interface IPresenter {

    }
}
