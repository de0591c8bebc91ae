package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView

/**
 * Groups the presenter, model and view roles for firmware upgrade.
 */
interface IFirmwareUpgradeContract {
    interface IPresenter {

    }

    interface IModel : IBaseModel {

    }

    interface IView : IBaseView {

    }
}
