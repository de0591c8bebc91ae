/*
 * Fetches one page of hot devices through HotDeviceModel and reports either the machine list or a
 * failure to the view.
 */
package o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.discover.bean.JeeDevices
import com.mivato.network.callback.Callback
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.IHotDeviceContract
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.model.HotDeviceModel

class HotDevicePresenter : AbsPresenter<IHotDeviceContract.IView, IHotDeviceContract.IModel>(),
    IHotDeviceContract.IPresenter {
    override fun initModel(): IHotDeviceContract.IModel? {
        return HotDeviceModel()
    }

    override fun getHotDevices(pageNum: Int, pageSize: Int) {
        // A null model skips the request, and the view gets no callback.
        model?.getHotDevices(pageNum, pageSize, object : Callback<JeeDevices> {
            override fun onSuccess(jeeDevices: JeeDevices?) {
                // An empty list is passed on as success: the view then marks the end of the list.
                jeeDevices?.machineList?.apply {
                    // apply returns the list itself, so the elvis failure branch runs only when
                    // jeeDevices or machineList is null. The result of the view call does not
                    // affect it.
                    view?.getHotDevicesSuccess(this)
                } ?: view?.getHotDevicesFailure()
            }

            // The exception is discarded. The view gets only a bare failure call.
            override fun onFailure(e: Exception) {
                view?.getHotDevicesFailure()
            }
        })
    }
}
