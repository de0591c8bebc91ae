/*
 * Asks the model for country code info and reports the outcome to the view. The model's callback
 * can arrive on any thread, so both results are posted to the main dispatcher before the view is
 * touched. If model is null, nothing is requested and the view never hears back.
 */
package com.mivato.login.presenter

import android.content.Context

import com.mivato.common.base.AbsPresenter
import com.mivato.login.bean.CountryCodeInfoBean
import com.mivato.login.contract.IForgetPwdInputPhoneNumberContract
import com.mivato.login.model.ForgetPwdInputPhoneNumberModel
import com.mivato.pub.callback.WTCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *  ForgetPwdInputPhoneNumberActivity逻辑实现类
 */
class ForgetPwdInputPhoneNumberPresenter: AbsPresenter<IForgetPwdInputPhoneNumberContract.IView, IForgetPwdInputPhoneNumberContract.IModel>(),
    IForgetPwdInputPhoneNumberContract.IPresenter {

    override fun initModel(): IForgetPwdInputPhoneNumberContract.IModel {
        return ForgetPwdInputPhoneNumberModel()
    }

    override fun getCountryCodeInfo(context: Context) {
        model?.getCountryCodeInfo(context, object : WTCallback<CountryCodeInfoBean> {
            override fun onSuccess(t: CountryCodeInfoBean?) {
                // The launch is on GlobalScope, not tied to the presenter. view is read when the
                // coroutine runs, so a view gone by then gets nothing.
                GlobalScope.launch(Dispatchers.Main){
                    view?.getCountryCodeInfoSuccess(t)
                }
            }

            override fun onFailure(e: Exception?) {
                // The exception, which may be null, is passed through unchanged.
                GlobalScope.launch(Dispatchers.Main){
                    view?.getCountryCodeInfoFailure(e)
                }
            }

        })
    }

}
