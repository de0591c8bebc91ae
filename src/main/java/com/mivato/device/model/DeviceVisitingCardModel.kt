/*
 * Fetches a device's user record from the server through the IM SDK. The request goes out at once
 * if the SDK is connected, and otherwise on the next connection event.
 */
package com.mivato.device.model

import com.mivato.device.contract.IDeviceVisitingCardContract
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.callback.OnConnectionListener

class DeviceVisitingCardModel : IDeviceVisitingCardContract.IModel {
    override fun getDevice(deviceId: Long, callback: IMCallback<UserBean>) {
        if (IMSdk.SINGLETON.isConnected) {
            IMSdk.SINGLETON.userManager.getUserFromServer(deviceId, callback)
        } else {
            // Wait for the connection, fetch once, then stop listening
            val listener = object : OnConnectionListener {
                override fun onConnected() {
                    super.onConnected()
                    IMSdk.SINGLETON.userManager.getUserFromServer(deviceId, callback)
                    // Passing this removes the same anonymous listener, so later reconnections do
                    // not fetch again. Until a connection happens, the callback is not called at
                    // all.
                    IMSdk.SINGLETON.unregisterOnConnectionListener(this)
                }
            }
            IMSdk.SINGLETON.registerOnConnectionListener(listener)
        }
    }
}
