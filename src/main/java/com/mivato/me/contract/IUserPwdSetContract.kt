/*
 * MVP contract for setting a new password. The caller must supply a token, the user id, the SMS
 * code and the new password. The model reports a Byte result through an IMCallback to the view.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.imsdk.callback.IMCallback

interface IUserPwdSetContract {
    interface  IModel: IBaseModel{
        fun setPassword(
            token: String,
            userId: Long,
            smsCode: String,
            password: String,
            callBack: IMCallback<Byte>
        )
    }

    interface  IView: IBaseView{
        fun setSuccess(data: Byte?)
        fun setFailure(e: Exception?)
    }

    interface  IPresenter{
        fun setPassword(token:String,userId:Long,smsCode: String,password:String)

    }

}
