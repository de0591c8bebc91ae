/*
 * Sends the new user's area name, avatar file, nickname and gender to the model and tells the view
 * whether setup succeeded. The view is called directly inside the callback, on whatever thread the
 * model reports from.
 */
package com.mivato.login.presenter

import android.content.Context

import com.mivato.common.base.AbsPresenter
import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.login.contract.INewUserInfoCompleteContract
import com.mivato.login.model.NewUserInfoCompleteModel
import com.mivato.pub.callback.WTCallback

import java.io.File

internal class NewUserInfoCompletePresenter : AbsPresenter<INewUserInfoCompleteContract.IView, INewUserInfoCompleteContract.IModel>(), INewUserInfoCompleteContract.IPresenter {

    override fun initModel() = NewUserInfoCompleteModel()

    override fun initUser(
        context: Context,
        areaName: String,
        headImg: File,
        nickname: String,
        gender: Int
    ) {
        model?.initUser(context,areaName, headImg, nickname,gender,object :WTCallback<LoginInfoBean>{
            // The returned LoginInfoBean is not passed on; success only signals the view.
            override fun onSuccess(any: LoginInfoBean?) {
                view?.initUserSuccess()
            }

            override fun onFailure(e: Exception?) {
                // The model's exception is dropped and replaced by a fixed message, so the view
                // never receives the underlying cause.
                view?.initUserFailure(java.lang.Exception("初始化用户失败"))
            }

        })
    }
}
