/*
 * Passes signature updates and user lookups to the IMSdk singleton's userManager. The caller's
 * callback is handed over unchanged, and the model keeps no state.
 */
package com.mivato.me.model

import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IChangeUserSignatureContract

class ChangeUserSignatureModel : IChangeUserSignatureContract.IModel {
    /**
     * The whole UserBean goes to updateUserInfo, the same call the nickname model uses.
     */
    override fun changeUserSignature(userBean: UserBean, callback: IMCallback<Any>) {
        IMSdk.SINGLETON.userManager.updateUserInfo(userBean, callback)
    }

    override fun getUserBeanForId(id: String, callback: IMCallback<UserBean>) {
        // Unlike ChangeNickNameModel, this lookup calls getUserFromServer rather than getUser.
        IMSdk.SINGLETON.userManager.getUserFromServer(id, callback)
    }
}
