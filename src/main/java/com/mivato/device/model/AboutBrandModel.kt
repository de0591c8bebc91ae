/*
 * Fetches a device's brand details over the IM SDK request channel and reports them through a
 * network-style Callback. getCompanyInfo builds a header list naming the logged-in account as
 * sender and the device as receiver, then sends the request. On reply it parses the brand bean
 * from the response, and failures are passed through unchanged.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.model

import com.mivato.device.bean.ProductBrandBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.network.callback.Callback
import com.brilerix.ticommon.timessage.TiResponse

import java.util.AbstractMap

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IAboutBrandContract

class AboutBrandModel : IAboutBrandContract.IModel {

    override fun getCompanyInfo(deviceId: Long, callBack: Callback<ProductBrandBean>) {
        val headers: MutableList<AbstractMap.SimpleEntry<HeaderType, Any>> =
            mutableListOf<AbstractMap.SimpleEntry<HeaderType, Any>>()
        // The sender id is read from the SDK's login state at call time, so it reflects whichever
        // account is logged in when the request is made.
        val fromIdEntry: AbstractMap.SimpleEntry<HeaderType, Any> = AbstractMap.SimpleEntry<HeaderType, Any>(
            HeaderType.From,
            IMSdk.SINGLETON.loginManager.loginInfoBean.id
        )
        headers.add(fromIdEntry)
        val toIdEntry: AbstractMap.SimpleEntry<HeaderType, Any> = AbstractMap.SimpleEntry<HeaderType, Any>(
            HeaderType.To,
            deviceId
        )
        headers.add(toIdEntry)
        // Ask the device for its brand info; the answer comes back in header 10
        IMSdk.SINGLETON.requestManager.sendRequest(
            1.toByte(), 114, headers,
            object : IMCallback<TiResponse> {
                override fun onSuccess(tiResponse: TiResponse?) {
                    // A null response or a missing header yields null, and that null is still
                    // delivered through onSuccess; AboutBrandPresenter turns it into a failure.
                    val productBrandBean: ProductBrandBean? = tiResponse?.getHeader(10.toByte())
                        ?.getObject(ProductBrandBean::class.java)

                    callBack.onSuccess(productBrandBean)

                }

                override fun onFailure(e: Exception?) {
                    callBack.onFailure(e)
                }

            })
    }
}
