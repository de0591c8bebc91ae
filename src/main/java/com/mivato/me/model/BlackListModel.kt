/*
 * Passes blacklist reads and removals to the IMSdk singleton and hands over the caller's callback
 * unchanged. Results arrive only through that callback, and the model keeps no state.
 */
package com.mivato.me.model

import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IBlackListContract

class BlackListModel : IBlackListContract.IModel {
    override fun getBlackListData(callback: IMCallback<MutableList<UserBean>>) {
        IMSdk.SINGLETON.userManager.getBlackList(callback)
    }

    override fun deleteBlackListById(userBean: UserBean, callback: IMCallback<Any>) {
        // Removal clears the blacklist flag for the user's id through friendManager. Reading goes
        // through userManager instead.
        IMSdk.SINGLETON.friendManager.setBlackList(userBean.id, false, callback)
    }
}
