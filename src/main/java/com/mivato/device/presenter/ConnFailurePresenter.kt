/*
 * Pairs the connection failure contract with a new ConnFailureModel as its model and declares no
 * other behaviour.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.IConnFailureContract
import com.mivato.device.model.ConnFailureModel

class ConnFailurePresenter : AbsPresenter<IConnFailureContract.IView, IConnFailureContract.IModel>(),
    IConnFailureContract.IPresenter {
    override fun initModel(): IConnFailureContract.IModel {
        return ConnFailureModel()
    }


}
