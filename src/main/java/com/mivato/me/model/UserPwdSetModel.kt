/*
 * Sets a new password over IMSdk's web request channel and, once the server accepts it, refreshes
 * the stored login password. setPassword sends request 56 carrying the user id, token, new
 * password and SMS code as headers. It then maps the response code to the Byte passed to
 * onSuccess, where null means accepted. Transport errors reach onFailure unchanged.
 */
package com.mivato.me.model

import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.me.contract.IUserPwdSetContract
import com.brilerix.ticommon.timessage.TiHeader
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiUtil
import java.util.AbstractMap
import java.util.ArrayList

class UserPwdSetModel : IUserPwdSetContract.IModel {
    override fun setPassword(token: String, userId: Long, smsCode: String, password: String, callback: IMCallback<Byte>) {
        val list = ArrayList<AbstractMap.SimpleEntry<HeaderType, Any>>()
        list.add(AbstractMap.SimpleEntry(HeaderType.From, userId))
        list.add(AbstractMap.SimpleEntry(HeaderType.Description, token))
        list.add(AbstractMap.SimpleEntry(HeaderType.Key, password))
        list.add(AbstractMap.SimpleEntry(HeaderType.At, smsCode))
        // Uses sendWebRequest, whereas the SMS steps use sendRequest. As there, a null response
        // returns without calling the callback.
        IMSdk.SINGLETON.requestManager.sendWebRequest(1.toByte(), 56, list, object : IMCallback<TiResponse> {
            override fun onSuccess(tiResponse: TiResponse?) {
                if (tiResponse == null) return

                // -16 or -13 reports null. -6 reports the value of header 11. Any other code
                // reports 12.
                if (tiResponse.responseCode.toInt() == -16 || tiResponse.responseCode.toInt() == -13) {
                    // Once set, the stored login password holds the bytes of phone + fixed suffix
                    // + new password.
                    val bytes = TiUtil.getBytes(IMSdk.SINGLETON.loginManager.loginInfoBean.userPhone + "@messenger.example" + password)
                    // The bean is read, changed and then assigned back through the loginInfoBean
                    // property, so the change also passes through that property's setter.
                    val loginInfoBean: LoginInfoBean = IMSdk.SINGLETON.loginManager.loginInfoBean
                    loginInfoBean.LoginPassword = bytes
                    IMSdk.SINGLETON.loginManager.loginInfoBean = loginInfoBean
                    callback.onSuccess(null)
                } else if (tiResponse.responseCode.toInt() == -6) {
                    // The error type is carried in header 11
                    val errorCodeHeader: TiHeader = tiResponse.getHeader(11.toByte())
                    // toByte keeps only the low 8 bits of getInt, so a header int of 300 would
                    // arrive as 44.
                    callback.onSuccess(errorCodeHeader.getInt().toByte())
                } else {
                    // Refusals also arrive through onSuccess, so callers must treat any non-null
                    // byte as an error.
                    callback.onSuccess(12.toByte())
                }
            }

            override fun onFailure(e: Exception) {
                callback.onFailure(e)
            }
        })
    }
}
