/*
 * Presenter for the device-type selection screen that loads the network guide: it shows the
 * loading UI, asks the model for the guide, then posts either outcome to the view. Both callbacks
 * hide the loading UI before reporting, and each view call is null-safe, so a detached view is
 * skipped.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.ISelectDeviceTypeContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.model.SelectDeviceTypeModel

/**
 * @注释:选择设备的Presenter
 */
class SelectDeviceTypePresenter :AbsPresenter<ISelectDeviceTypeContract.IView,ISelectDeviceTypeContract.IModel>(),ISelectDeviceTypeContract.IPresenter{
    override fun initModel(): ISelectDeviceTypeContract.IModel =SelectDeviceTypeModel()
    override fun getNetWorkGuide() {
        getView()?.showLoadingUI()
        model.getNetWorkGuide({
            // View updates are launched on Dispatchers.Main in GlobalScope, a scope not bound to
            // the view's lifecycle, so the null-safe getView() calls matter.
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.hideLoadingUI()
                getView()?.getNetWorkGuideSuccess(it)
            }
        },{
            GlobalScope.launch(Dispatchers.Main){
                getView()?.hideLoadingUI()
                getView()?.getNetWorkGuideFailed(it)
            }
        })
    }
}
