/*
 * Fetches country code info through the model and hands either the result or the error to the
 * view. Each callback is moved onto the main dispatcher before it touches the view. If model or
 * view is null, the request or the report is skipped with no error.
 */
package com.mivato.login.presenter

import android.annotation.SuppressLint
import android.content.Context

import com.mivato.common.base.AbsPresenter
import com.mivato.login.bean.CountryCodeInfoBean
import com.mivato.login.contract.ILoginOrRegisterContract
import com.mivato.login.model.LoginOrRegisterModel
import com.mivato.pub.callback.WTCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LoginOrRegisterPresenter: AbsPresenter<ILoginOrRegisterContract.IView, ILoginOrRegisterContract.IModel>(), ILoginOrRegisterContract.IPresenter {

    @SuppressLint("WeTalkCheckResult")
    override fun getCountryCodeInfo(context: Context) {
        // The model reports back asynchronously, and both outcomes reach the view unchanged,
        // including a null bean or a null exception.
        model?.getCountryCodeInfo(context, object : WTCallback<CountryCodeInfoBean> {
            override fun onSuccess(countryCodeInfoBean: CountryCodeInfoBean?) {
                GlobalScope.launch (Dispatchers.Main){
                    view?.getCountryCodeInfoSuccess(countryCodeInfoBean)

                }
            }
            override fun onFailure(e: Exception?) {
                GlobalScope.launch (Dispatchers.Main){
                    view?.getCountryCodeInfoFailure(e)
                }
            }
        })
    }

    override fun initModel() = LoginOrRegisterModel()

}
