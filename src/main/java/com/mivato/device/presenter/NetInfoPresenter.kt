/*
 * Presenter for the network info contract whose only member supplies a new NetInfoModel from
 * initModel. Everything else it does comes from AbsPresenter and the contract interface.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.INetInfoContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.model.NetInfoModel

class NetInfoPresenter : AbsPresenter<INetInfoContract.IView, INetInfoContract.IModel>(),
    INetInfoContract.IPresenter {
    override fun initModel(): INetInfoContract.IModel? {
        return NetInfoModel()
    }
}
