/*
 * Passes a password-setting request (token, user id, SMS code and new password) to the model and
 * reports the Byte result or the error back to the view through setSuccess or setFailure; nothing
 * happens when the model is null.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IUserPwdSetContract
import com.mivato.me.model.UserPwdSetModel

class UserPwdSetPresenter: AbsPresenter<IUserPwdSetContract.IView, IUserPwdSetContract.IModel>(), IUserPwdSetContract.IPresenter {
    override fun initModel(): IUserPwdSetContract.IModel {
        return UserPwdSetModel()
    }

    override fun setPassword(token: String, userId: Long, smsCode: String, password: String) {
        model?.setPassword(token, userId, smsCode, password, object : IMCallback<Byte> {
            override fun onSuccess(data: Byte?) {
                getView()?.setSuccess(data)
            }

            override fun onFailure(e: Exception?) {
                getView()?.setFailure(e!!)
            }

        })
    }
}
