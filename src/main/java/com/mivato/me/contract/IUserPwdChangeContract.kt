/*
 * MVP contract for the SMS step of a password change: send a code to the user given by a Long id,
 * then check the entered code.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.imsdk.callback.IMCallback

interface IUserPwdChangeContract {
    interface  IModel: IBaseModel{
        fun sendSmsCode(id: Long,callback: IMCallback<Any>)
        fun checkSmsCode(id: Long, smsCode: String, callback: IMCallback<Any>)
    }

    interface  IView: IBaseView{
        fun sendSuccess(data:Any?)
        /**
         * Both failure callbacks take a non-null Exception, unlike most other contracts here.
         */
        fun sendFailure(e: Exception)
        fun checkSmsSuccess(data: Any?)
        fun checkSmsFailure(e: Exception)
    }

    interface  IPresenter{
        fun sendSmsCode(id: Long)

        fun checkSmsCode(id:Long,smsCode: String)
    }
}
