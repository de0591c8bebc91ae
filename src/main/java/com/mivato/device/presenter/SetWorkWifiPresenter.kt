/*
 * Fetches the server key for Wi-Fi provisioning. getServerKey shows loading and then asks the
 * model. The model's success or failure result is passed back to the view.
 */
package com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.contract.ISetWifiContract
import com.mivato.device.model.SetWifiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 功  能：配网的presenter
 */
class SetWorkWifiPresenter : AbsPresenter<ISetWifiContract.IView, ISetWifiContract.IModel>(),
    ISetWifiContract.IPresenter {
    override fun initModel() = SetWifiModel()

    override fun getServerKey() {
        view?.showLoadingUI()
        // Each model callback is relayed through Dispatchers.Main, so view updates run on the main
        // thread whatever thread the model reports on.
        model?.getServerKey({
            GlobalScope.launch(Dispatchers.Main) {
                view?.showContentUI()
                view?.getServerKeySuccess(it)
            }

        }, {
            GlobalScope.launch(Dispatchers.Main) {
                view?.hideLoadingUI()
                view?.getServerKeyFailure(it)
            }

        })
    }
}
