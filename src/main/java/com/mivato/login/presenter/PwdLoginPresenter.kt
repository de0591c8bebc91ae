/*
 * Handles password login and country code lookup for the login screen. login shows a loading state
 * and passes the credentials to the model. On success it sends the user either to user setup or to
 * the main screen, depending on the returned user name. On failure it hides loading and reports
 * the error. Country code results reach the view on the main dispatcher.
 */
package com.mivato.login.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import com.mivato.common.base.AbsPresenter
import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.login.bean.CountryCodeInfoBean
import com.mivato.login.contract.IPwdLoginContract
import com.mivato.login.model.PwdLoginModel
import com.mivato.pub.callback.WTCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PwdLoginPresenter : AbsPresenter<IPwdLoginContract.IView, IPwdLoginContract.IModel>(),IPwdLoginContract.IPresenter {
    override fun initModel() = PwdLoginModel()

    override fun login(context:Context,areaName:String,areaNumber: String, phoneNumber: String,pwd:String) {
        // Loading is shown before the request, so both callbacks must leave that state.
        view?.showLoadingUI()
        model?.login(context,areaName,areaNumber,phoneNumber,pwd,object : WTCallback<LoginInfoBean>{
            override fun onSuccess(t: LoginInfoBean?) {
                view?.showContentUI()
                // A null bean or a null or empty userName means the account still needs setup, so
                // jump2InitUser is chosen.
                if (TextUtils.isEmpty(t?.userName)) {
                    view?.jump2InitUser()
                } else {
                    view?.jump2Main()
                }
            }

            override fun onFailure(e: Exception?) {
                // Loading is hidden before the error is reported; the success path calls
                // showContentUI instead.
                view?.hideLoadingUI()
                view?.loginFailure(e)
            }
        })
    }


    @SuppressLint("WeTalkCheckResult")
    override fun getCountryCodeInfo(context: Context) {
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
}
