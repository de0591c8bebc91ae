package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.device.bean.MachinesAboutBean
import com.mivato.network.callback.Callback

/**
 * Groups one screen's presenter, model and view roles for the device info.
 */
interface IAboutDeviceContract {
    interface IPresenter {
        fun getDeviceInfo(deviceId:Long)
    }

    interface IModel : IBaseModel {
        /**
         * The result comes back through the callback. The view gets the bean on success or a
         * failure call with no details.
         */
        fun getDeviceInfo(deviceId: Long, callBack: Callback<MachinesAboutBean>)
    }

    interface IView : IBaseView {
        fun getDeviceInfoSuccess(device: MachinesAboutBean)
        fun getDeviceInfoFailure()
    }
}
