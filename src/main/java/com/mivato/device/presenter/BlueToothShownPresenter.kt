/*
 * Pairs the Bluetooth shown contract with a new BlueToothShownModel as its model and adds no other
 * members or logic.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IBlueToothShownContract
import com.mivato.device.model.BlueToothShownModel

class BlueToothShownPresenter : AbsPresenter<IBlueToothShownContract.IView, IBlueToothShownContract.IModel>(),
    IBlueToothShownContract.IPresenter {
    override fun initModel(): IBlueToothShownContract.IModel {
        return BlueToothShownModel()
    }
}
