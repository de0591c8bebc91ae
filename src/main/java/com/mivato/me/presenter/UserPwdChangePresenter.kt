/*
 * Relays the password-change SMS steps between a view and a model. Each presenter method passes
 * its arguments to the model with an IMCallback, and that callback sends the outcome to the
 * matching view method. Nothing is sent when no model exists, and results are dropped when the
 * view is gone.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IUserPwdChangeContract
import com.mivato.me.model.UserPwdChangeModel

class UserPwdChangePresenter: AbsPresenter<IUserPwdChangeContract.IView, IUserPwdChangeContract.IModel>(), IUserPwdChangeContract.IPresenter  {
    override fun initModel(): IUserPwdChangeContract.IModel {
        return UserPwdChangeModel()
    }

    override fun sendSmsCode(id: Long) {
        model?.sendSmsCode(id, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                getView()?.sendSuccess(data)
            }

            override fun onFailure(e: Exception?) {
                getView()?.sendFailure(e!!)
            }
        })
    }

    /**
     * Sends the id and the entered code for checking; the outcome reaches the view through
     * checkSmsSuccess or checkSmsFailure, not through the send callbacks above.
     */
    override fun checkSmsCode(id: Long, smsCode: String) {
        model?.checkSmsCode(id, smsCode, object : IMCallback<Any>{
            override fun onSuccess(data: Any?) {
                getView()?.checkSmsSuccess(data)
            }

            override fun onFailure(e: Exception?) {
                getView()?.checkSmsFailure(e!!)
            }

        })
    }
}
