/*
 * Pairs the device connection contract with a new ConDeviceModel as its model and declares no
 * further behaviour.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IConnDeviceContract
import com.mivato.device.model.ConDeviceModel

class ConnDevicePresenter : AbsPresenter<IConnDeviceContract.IView, IConnDeviceContract.IModel>(),
    IConnDeviceContract.IPresenter {

    override fun initModel(): IConnDeviceContract.IModel {
        return ConDeviceModel()
    }
}
