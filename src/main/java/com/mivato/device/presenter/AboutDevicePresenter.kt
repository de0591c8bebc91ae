/*
 * Bridges the device-info screen and AboutDeviceModel. getDeviceInfo passes the device id to the
 * model and turns its callback into view calls. A missing bean is treated like an error, so
 * getDeviceInfoSuccess only gets a non-null MachinesAboutBean. Exception details are dropped. With
 * no model the request is skipped, and with no view the result is discarded.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.bean.MachinesAboutBean
import com.mivato.device.model.AboutDeviceModel
import com.mivato.network.callback.Callback

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IAboutDeviceContract

class AboutDevicePresenter : AbsPresenter<IAboutDeviceContract.IView, IAboutDeviceContract.IModel>(),
    IAboutDeviceContract.IPresenter {
    override fun initModel(): IAboutDeviceContract.IModel? {
        return AboutDeviceModel()
    }

    override fun getDeviceInfo(deviceId: Long) {
        model?.getDeviceInfo(deviceId, object : Callback<MachinesAboutBean> {
            override fun onSuccess(machinesAboutBean: MachinesAboutBean?) {
                if (machinesAboutBean != null) {
                    view?.getDeviceInfoSuccess(machinesAboutBean)
                } else {
                    view?.getDeviceInfoFailure()
                }
            }

            override fun onFailure(e: Exception?) {
                view?.getDeviceInfoFailure()
            }
        })
    }

}
