/*
 * Returns the logged-in user's name, read from the IMSdk singleton's login info on every call.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.imsdk.IMSdk

private object CurrentUserNameProvider : Function0<String> {

    override fun invoke(): String {
        return IMSdk.SINGLETON.loginManager.loginInfoBean.userName
    }
}
