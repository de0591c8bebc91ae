/*
 * Pairs the Wi-Fi selection contract with a new SelectWifiModel as its model and declares no
 * further behaviour.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.ISelectWifiContract
import com.mivato.device.model.SelectWifiModel

class SelectWifiPresenter : AbsPresenter<ISelectWifiContract.IView, ISelectWifiContract.IModel>(),
    ISelectWifiContract.IPresenter {

    override fun initModel(): ISelectWifiContract.IModel {
        return SelectWifiModel()
    }
}
