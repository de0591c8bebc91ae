/*
 * MVP contract for updating a user's signature and fetching a user by string id. The whole
 * UserBean is passed to the model and answered through an IMCallback. The view gets a success and
 * a failure method for each operation.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback

interface IChangeUserSignatureContract {
    interface  IModel: IBaseModel{
        fun changeUserSignature(userBean: UserBean,callback:IMCallback<Any>)

        fun getUserBeanForId(id:String,callback:IMCallback<UserBean>)
    }

    interface  IView: IBaseView{
        fun changeFailure(e: Exception?)
        fun changeSuccess(data: Any?)

        fun getUserBeanSuccess(data: UserBean?)
        fun getUserBeanFailure(e: Exception?)
    }

    interface  IPresenter{
        fun changeUserSignature(userBean: UserBean)

        fun getUserBeanForId(id:String)
    }
}
