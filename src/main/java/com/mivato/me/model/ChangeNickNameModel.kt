/*
 * Passes nickname updates and user lookups to the IMSdk singleton's userManager. The caller's
 * callback is handed over unchanged, and the model keeps no state.
 */
package com.mivato.me.model

import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IChangeNickNameContract

class ChangeNickNameModel : IChangeNickNameContract.IModel {
    /**
     * The whole UserBean is sent, so the caller sets the new nickname on the bean before this
     * call.
     */
    override fun changeNickName(userBean: UserBean, callback: IMCallback<Any>) {
        IMSdk.SINGLETON.userManager.updateUserInfo(userBean, callback)
    }

    override fun getUserBeanForId(id: String, callback: IMCallback<UserBean>) {
        IMSdk.SINGLETON.userManager.getUser(id, callback)
    }
}
