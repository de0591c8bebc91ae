/*
 * Passes user-info requests straight to IMSdk's userManager: uploading a head image, fetching a
 * user by id and updating user info. Each callback is handed on unchanged, and getUserBeanForId
 * does not use its type argument.
 */
package com.mivato.me.model

import com.mivato.im.bean.bo.UploadBack
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IUserInfoContract
import com.mivato.me.enum_.UserChangeType

class UserInfoModel : IUserInfoContract.IModel{
    override fun updateImage(url: String, callBack: IMCallback<UploadBack>) {
        IMSdk.SINGLETON.userManager.uploadHeadImg(url, callBack)
    }

    override fun getUserBeanForId(id: String, type: UserChangeType, callBack: IMCallback<UserBean>) {
        IMSdk.SINGLETON.userManager.getUser(id, callBack)
    }

    override fun updateUserInfo(userBean: UserBean?, callBack: IMCallback<Any>) {
        IMSdk.SINGLETON.userManager.updateUserInfo(userBean, callBack)
    }
}
