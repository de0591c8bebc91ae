/*
 * Checks a new password locally, then asks the model to set it for the given area and phone
 * number. The result goes to the view. A password that fails pwdValidate is rejected before the
 * model is contacted.
 */
package com.mivato.login.presenter

import android.content.Context

import com.mivato.common.base.AbsPresenter
import com.mivato.login.contract.INewUserSetPwdContract
import com.mivato.login.model.NewUserSetPwdModel
import com.mivato.pub.callback.WTCallback

internal class NewUserSetPwdPresenter : AbsPresenter<INewUserSetPwdContract.IView, INewUserSetPwdContract.IModel>(), INewUserSetPwdContract.IPresenter {

    override fun initModel() = NewUserSetPwdModel()

    override fun setPwd(context:Context,areaName:String,areaNumber: String,phoneNumber: String, pwd: String) {
        // The model is never called with a badly formed password; the view gets a fixed
        // format-error message instead.
        if (!pwdValidate(pwd)) {
            view?.setPwdFailure(java.lang.Exception("密码格式错误，请重新输入"))
            return
        }
        model?.setPwd(context,areaName, areaNumber,phoneNumber, pwd,object : WTCallback<Any> {
            override fun onSuccess(any: Any?) {
                view?.setPwdSuccess()
            }

            override fun onFailure(e: Exception?) {
                view?.setPwdFailure(e)
            }

        })
    }

    private fun pwdValidate(pwd: String): Boolean {
        // Length must be from 6 to 20 characters inclusive.
        if (pwd.length < 6 || pwd.length > 20) {
            return false
        }

        var containDigit = false
        var containLetter = false
        var containOtherChar = false
        pwd.forEach {
            if (it > '\u0080') {
                // 非ASCII字符不参与判断
                return@forEach
            }

            if ('0' <= it && it <= '9') {
                // 数字字符
                containDigit = true

                return@forEach
            }

            // Any remaining character that is not a digit or an ASCII letter, including a space,
            // counts as a symbol.
            if ('A' <= it && it <= 'Z' || 'a' <= it && it <= 'z') {
                // 字母
                containLetter = true

                return@forEach
            }

            // 符号
            containOtherChar = true
        }

        // At least two of the three classes must appear. "abc123" passes with letters and digits,
        // "12345!" passes with digits and a symbol, and "abcdefg" fails with letters only.
        return if (containDigit && containLetter) {
            true
        } else if (containDigit && containOtherChar) {
            true
        } else {
            containLetter && containOtherChar
        }
    }


}
