/*
 * Requests a server key through the IM SDK with no headers and routes the reply to the success or
 * failure lambda.
 */
package com.mivato.device.model

import com.mivato.device.contract.ISetWifiContract
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.brilerix.ticommon.timessage.TiResponse

class SetWifiModel : ISetWifiContract.IModel {
    override fun getServerKey(
        success: (ByteArray) -> Unit,
        failure: (Exception) -> Unit
    ) {
        IMSdk.SINGLETON.requestManager.sendRequest(
            1.toByte(),
            100,
            null,
            object :
                IMCallback<TiResponse> {
                override fun onSuccess(data: TiResponse?) {
                    // A null reply becomes a failure with a plain Exception, so success never sees
                    // a missing reply.
                    if (data == null) {
                        failure.invoke(Exception())
                        return
                    }
                    // An empty array is given as the default, so success may receive a zero-length
                    // array.
                    val header = data.getHeader(7.toByte(), ByteArray(0))
                    success.invoke(header)
                }

                override fun onFailure(e: Exception) {
                    failure.invoke(e)
                }
            })
    }
}
