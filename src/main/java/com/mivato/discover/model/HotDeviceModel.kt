/*
 * Requests one page of the machine list by joining the navigator's RPC base address with a fixed
 * path and enqueuing the DiscoverApi call. pageNum and pageSize pass through unchanged, and the
 * callback receives the result.
 */
package o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.model

import com.mivato.discover.bean.JeeDevices
import com.mivato.discover.http.DiscoverApi
import com.mivato.imsdk.IMSdk
import com.mivato.network.OkHttpHelper
import com.mivato.network.callback.Callback
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.IHotDeviceContract

class HotDeviceModel : IHotDeviceContract.IModel {
	override fun getHotDevices(pageNum: Int, pageSize: Int, callback: Callback<JeeDevices>) {
		val url = IMSdk.SINGLETON.navigatorManager.httpToRPCAddress + "machines/getMachineList"
		val networkApi = OkHttpHelper.SINGLETON.getCaller(DiscoverApi::class.java)
		networkApi.getHotDevices(url, pageNum, pageSize).enqueue(callback)
	}
}
