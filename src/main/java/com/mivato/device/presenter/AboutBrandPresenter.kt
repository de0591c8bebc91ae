/*
 * Connects the brand screen to AboutBrandModel. initModel supplies the model, and getCompanyInfo
 * forwards the device id and maps the callback onto the view. A null bean and a transport failure
 * both become getCompanyInfoFailure, so the view never receives null. Model and view are accessed
 * with ?., so with no model the request is skipped, and with no view the result is dropped.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.device.bean.ProductBrandBean
import com.mivato.network.callback.Callback

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IAboutBrandContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.model.AboutBrandModel

class AboutBrandPresenter : AbsPresenter<IAboutBrandContract.IView, IAboutBrandContract.IModel>(),
    IAboutBrandContract.IPresenter {
    override fun initModel(): IAboutBrandContract.IModel? {
        return AboutBrandModel()
    }

    override fun getCompanyInfo(deviceId: Long) {
        model?.getCompanyInfo(deviceId, object : Callback<ProductBrandBean> {
            override fun onSuccess(productBrandBean: ProductBrandBean?) {
                if (productBrandBean != null) {
                    view?.getCompanyInfoSuccess(productBrandBean)
                } else {
                    view?.getCompanyInfoFailure()
                }
            }

            override fun onFailure(e: Exception?) {
                view?.getCompanyInfoFailure()
            }
        })
    }

}
