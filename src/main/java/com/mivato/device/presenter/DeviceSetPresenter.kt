/*
 * Presenter for the device settings contract whose only member supplies a new DeviceSetModel from
 * initModel. Everything else it does comes from AbsPresenter and the contract interface.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IDeviceSetContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.model.DeviceSetModel

class DeviceSetPresenter : AbsPresenter<IDeviceSetContract.IView, IDeviceSetContract.IModel>(),
    IDeviceSetContract.IPresenter {
    override fun initModel(): IDeviceSetContract.IModel? {
        return DeviceSetModel()
    }
}
