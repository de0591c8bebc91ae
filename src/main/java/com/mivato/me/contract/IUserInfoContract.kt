/*
 * MVP contract for editing profile data: uploading an image from a URL, saving a UserBean and
 * reloading a user by id. A UserChangeType is passed into updateUserInfo and getUserBeanForId and
 * comes back with their results. This lets one view tell which field a result belongs to.
 */
package com.mivato.me.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.im.bean.bo.UploadBack
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.enum_.UserChangeType

interface IUserInfoContract {
    interface IModel : IBaseModel {
        fun updateImage(url: String, callBack: IMCallback<UploadBack>)
        /**
         * Accepts a null UserBean here, though the presenter method requires a non-null one.
         */
        fun updateUserInfo(userBean: UserBean?, callBack: IMCallback<Any>)
        fun getUserBeanForId(id: String, type: UserChangeType, callBack: IMCallback<UserBean>)

    }

    interface IView : IBaseView {
        fun updateImageSuccess(data: UploadBack?)
        fun updateImageFailure(e: Exception?)

        fun updateUserInfoSuccess(data: Any?, type: UserChangeType)
        fun updateUserInfoFailure(e: Exception?)

        /**
         * The change type is nullable here, although the update path always passes a non-null one.
         */
        fun getUserBeanSuccess(data: UserBean?, type: UserChangeType?)
        fun getUserBeanFailure(e: Exception?)
    }

    interface IPresenter {
        fun updateImage(url: String)
        fun updateUserInfo(userBean: UserBean, type: UserChangeType)
        fun getUserBeanForId(id: String, type: UserChangeType)
    }
}
