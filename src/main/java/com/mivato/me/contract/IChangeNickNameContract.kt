/*
 * MVP contract for changing a user's nickname and loading a user by string id. The model reports
 * each operation through an IMCallback. The view has a matching success and failure method for
 * each, and the presenter takes the same arguments minus the callback.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback

interface IChangeNickNameContract {
    interface IModel : IBaseModel{
        fun changeNickName(userBean: UserBean,callback:IMCallback<Any>)
        fun getUserBeanForId(id:String,callback:IMCallback<UserBean>)
    }

    interface IView : IBaseView{
        fun changeSuccess(data: Any?)
        fun changeFailure(e: Exception?)

        /**
         * View outcome of getUserBeanForId; the user may be null even on success.
         */
        fun getUserIdSuccess(data:UserBean?)
        fun getUserIdFailure(e: Exception?)
    }

    interface IPresenter{
        fun changeNickName(userBean: UserBean)
        fun getUserBeanForId(id:String)
    }
}
