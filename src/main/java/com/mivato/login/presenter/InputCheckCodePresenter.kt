/*
 * Requests an SMS check code and logs in with it through the model, passing results to the view.
 * Unlike the country code presenter, the callbacks call the view directly on whatever thread the
 * model uses. After login, the user name on the returned bean decides the next screen.
 */
package com.mivato.login.presenter

import android.content.Context
import android.text.TextUtils

import com.mivato.common.base.AbsPresenter
import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.login.contract.IInputCheckCodeContract
import com.mivato.login.model.InputCheckCodeModel
import com.mivato.pub.callback.WTCallback

/**
 * 输入验证码Presenter
 */
class InputCheckCodePresenter : AbsPresenter<IInputCheckCodeContract.IView, IInputCheckCodeContract.IModel>(),
    IInputCheckCodeContract.IPresenter {

    override fun initModel(): IInputCheckCodeContract.IModel {
       return InputCheckCodeModel()
    }

    override fun getCheckCode(context: Context, areaName: String, areaNumber: String,phoneNumber:String) {
        model?.getCheckCode(context, areaName, areaNumber,phoneNumber,object : WTCallback<String>{
            override fun onSuccess(t: String) {
                // t is the model's success string, handed over as is.
                view?.getCheckCodeSuccess(t)
            }
            override fun onFailure(e: Exception) {
                view?.getCheckCodeFailure(e)
            }
        })
    }

    override fun login(context: Context, areaName: String, areaNumber: String, phoneNumber: String, smsCode: String) {
        model?.login(context, areaName,areaNumber,phoneNumber,smsCode,object : WTCallback<LoginInfoBean> {
            override fun onSuccess(t: LoginInfoBean?) {
                // TextUtils.isEmpty is true for both null and "". For example, a null bean, a null
                // userName or "" all go to jump2InitUser, while "amy" goes to jump2Main.
                if(TextUtils.isEmpty(t?.userName)){
                    view?.jump2InitUser()
                }else{
                    view?.jump2Main()
                }
            }

            override fun onFailure(e: Exception?) {
                // Login errors reach the view unchanged, including a null exception.
                view?.loginFailure(e)
            }
        })
    }
}
