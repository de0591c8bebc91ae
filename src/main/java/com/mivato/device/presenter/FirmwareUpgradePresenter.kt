/*
 * Presenter for the firmware upgrade contract whose only member creates a FirmwareUpgradeModel in
 * initModel. It declares no other behavior, so everything else it does comes from AbsPresenter and
 * IFirmwareUpgradeContract.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IFirmwareUpgradeContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.model.FirmwareUpgradeModel

class FirmwareUpgradePresenter :
    AbsPresenter<IFirmwareUpgradeContract.IView, IFirmwareUpgradeContract.IModel>(),
    IFirmwareUpgradeContract.IPresenter {
    override fun initModel(): IFirmwareUpgradeContract.IModel? {
        return FirmwareUpgradeModel()
    }
}
