/*
 * Pairs the QR code scan setup contract with a new SetQRCodeScanModel as its model and adds no
 * other members or logic.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.ISetQRCodeScanContract
import com.mivato.device.model.SetQRCodeScanModel

class SetQRCodeScanPresenter : AbsPresenter<ISetQRCodeScanContract.IView, ISetQRCodeScanContract.IModel>(),
    ISetQRCodeScanContract.IPresenter {
    override fun initModel(): ISetQRCodeScanContract.IModel {
        return SetQRCodeScanModel()
    }
}
