/*
 * Handles the SMS step of a password change through IMSdk's request manager. sendSmsCode asks for
 * a code for the user id, and checkSmsCode submits a code to be checked. Both send request type 1
 * with headers built as HeaderType/value pairs. Success is reported as onSuccess(null), and
 * transport errors pass through to onFailure.
 */
package com.mivato.me.model

import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.me.contract.IUserPwdChangeContract
import com.brilerix.ticommon.timessage.TiResponse
import java.util.AbstractMap
import java.util.ArrayList

class UserPwdChangeModel : IUserPwdChangeContract.IModel{

    override fun sendSmsCode(id: Long, callback: IMCallback<Any>) {
        val list = ArrayList<AbstractMap.SimpleEntry<HeaderType, Any>>()
        list.add(AbstractMap.SimpleEntry(HeaderType.From, id))
        // A null response returns without calling either callback method. Any non-null response
        // counts as success, whatever its responseCode.
        IMSdk.SINGLETON.requestManager.sendRequest(1.toByte(), 64, list, object : IMCallback<TiResponse> {
            override fun onSuccess(tiResponse: TiResponse?) {
                if (tiResponse == null) return

                callback.onSuccess(null)
            }

            override fun onFailure(e: Exception) {
                callback.onFailure(e)
            }

        })
    }

    override fun checkSmsCode(id: Long, smsCode: String, callback: IMCallback<Any>) {
        val list = ArrayList<AbstractMap.SimpleEntry<HeaderType, Any>>()
        list.add(AbstractMap.SimpleEntry(HeaderType.From, id))
        // The code travels in the Description header, beside the user id in From.
        list.add(AbstractMap.SimpleEntry(HeaderType.Description, smsCode))
        IMSdk.SINGLETON.requestManager.sendRequest(1.toByte(), 65, list, object : IMCallback<TiResponse> {
            override fun onSuccess(tiResponse: TiResponse?) {
                if (tiResponse == null) return
                // Only -16 or -13 accept the code, as for the password itself.
                if (tiResponse.responseCode.toInt() != -16 && tiResponse.responseCode.toInt() != -13) {
                    // For example, responseCode -5 reaches onFailure as an Exception with the
                    // message "SMS code refused: -5".
                    return callback.onFailure(Exception("SMS code refused: " + tiResponse.responseCode))
                }

                callback.onSuccess(null)
            }

            override fun onFailure(e: Exception) {
                callback.onFailure(e)
            }

        })
    }
}
