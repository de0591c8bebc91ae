/*
 * MVP contract for listing and removing blacklisted users. Each presenter call has a model
 * counterpart that answers through an IMCallback. The view offers one success and one failure
 * method for each of the two operations.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback

interface IBlackListContract {
    interface IModel : IBaseModel {
        fun getBlackListData(callback: IMCallback<MutableList<UserBean>>)
        fun deleteBlackListById(userBean: UserBean, callback: IMCallback<Any>)
    }

    interface IView : IBaseView {
        fun getBlackListDataSuccess(data: MutableList<UserBean>?)
        fun getBlackListDataFailure(msg: Exception?)
        /**
         * Takes the deletion result together with a user list, so the view can redraw from the
         * list handed to it.
         */
        fun deleteSuccess(data: Any?, newData: List<UserBean>?)
        fun deleteFailure(e: Exception?)
    }

    interface IPresenter {
        fun getBlackListData()
        fun deleteBlackList(userBean: UserBean)
    }
}
