/*
 * Declares the hot-device list contract, where the presenter requests a page by number and size,
 * the model returns JeeDevices through a Callback, and the view receives the JeeDevice list or a
 * failure call.
 */
package o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.discover.bean.JeeDevice
import com.mivato.discover.bean.JeeDevices
import com.mivato.network.callback.Callback

interface IHotDeviceContract {
    interface IModel : IBaseModel{
        fun getHotDevices(pageNum: Int,pageSize: Int,callback: Callback<JeeDevices>)
    }

    interface IView : IBaseView{
        fun  getHotDevicesSuccess(list: List<JeeDevice>)
        fun getHotDevicesFailure()
    }

    interface IPresenter{
        fun getHotDevices(pageNum: Int,pageSize: Int)
    }
}
