/*
 * Pairs the Bluetooth scan contract with a new BlueToothScanModel as its model and declares no
 * further behaviour of its own.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IBlueToothScanContract
import com.mivato.device.model.BlueToothScanModel

class BlueToothScanPresenter : AbsPresenter<IBlueToothScanContract.IView, IBlueToothScanContract.IModel>(),
    IBlueToothScanContract.IPresenter {
    override fun initModel(): IBlueToothScanContract.IModel {
        return BlueToothScanModel()
    }
}
