/*
 * Fetches a device's about information through the IM SDK's request manager and reports it through
 * a network Callback. A header from the reply becomes a MachinesAboutBean, and SDK failures are
 * passed on as they are.
 */
package com.mivato.device.model

import com.mivato.device.bean.MachinesAboutBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.network.callback.Callback
import com.brilerix.ticommon.timessage.TiResponse

import java.util.AbstractMap.SimpleEntry
import java.util.ArrayList

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IAboutDeviceContract

class AboutDeviceModel : IAboutDeviceContract.IModel {
    override fun getDeviceInfo(deviceId: Long, callBack: Callback<MachinesAboutBean>) {
        // The From header holds the logged-in user's id and the To header holds the target device
        // id.
        val headers = ArrayList<SimpleEntry<HeaderType, Any>>()
        headers.add(
                SimpleEntry(
                        HeaderType.From,
                        IMSdk.SINGLETON.loginManager.loginInfoBean.id
                )
        )
        headers.add(SimpleEntry(HeaderType.To, deviceId))
        // The reply arrives later on this anonymous IMCallback.
        IMSdk.SINGLETON.requestManager.sendRequest(1.toByte(), 115, headers, object : IMCallback<TiResponse> {
            override fun onSuccess(tiResponse: TiResponse?) {
                // This stays null unless the reply and its header 10 are both present, so a
                // missing header is reported as a success with null rather than as a failure.
                var machinesAboutBean: MachinesAboutBean? = null
                tiResponse?.let {response ->
                    response.getHeader(10.toByte())?.let {
                        machinesAboutBean = it.getObject(MachinesAboutBean::class.java)
                    }
                }
                callBack.onSuccess(machinesAboutBean)
            }

            override fun onFailure(e: Exception) {
                callBack.onFailure(e)
            }
        })
    }
}
