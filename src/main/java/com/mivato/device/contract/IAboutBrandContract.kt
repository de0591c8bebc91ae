package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.device.bean.ProductBrandBean
import com.mivato.network.callback.Callback

/**
 * Groups one screen's presenter, model and view roles for the brand info.
 */
interface IAboutBrandContract {
    interface IPresenter {
        fun getCompanyInfo(deviceId:Long)
    }

    interface IModel : IBaseModel {
        /**
         * The result comes back through the callback. The view gets the bean on success or a
         * failure call with no details.
         */
        fun getCompanyInfo(deviceId: Long, callBack: Callback<ProductBrandBean>)
    }

    interface IView : IBaseView {
        fun getCompanyInfoSuccess(company: ProductBrandBean)
        fun getCompanyInfoFailure()
    }
}
