/*
 * Loads the discover home data and a paged list of recommended articles. Both methods read the RPC
 * base address from the navigator, append a fixed path and enqueue a DiscoverApi call with the
 * caller's callback.
 */
package o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.model

import com.mivato.discover.bean.Articles
import com.mivato.discover.bean.DiscoverHome
import com.mivato.discover.http.DiscoverApi
import com.mivato.imsdk.IMSdk
import com.mivato.network.OkHttpHelper
import com.mivato.network.callback.Callback
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.IDiscoverContract

class DiscoverModel : IDiscoverContract.IModel {
	override fun getDiscoverHome(callback: Callback<DiscoverHome>) {
		val url = IMSdk.SINGLETON.navigatorManager.httpToRPCAddress + "discovers/index"
		val networkApi = OkHttpHelper.SINGLETON.getCaller(DiscoverApi::class.java)
		// The home request always asks for page 1 with size 10, and the caller cannot choose
		// another page.
		networkApi.getDiscoverHome(url, 1, 10).enqueue(callback)
	}

	/**
	 * pageNum is a Long here, while the other paged calls take an Int.
	 */
	override fun getRecommendList(pageNum: Long, pageSize: Int, callback: Callback<Articles>) {
		val url = IMSdk.SINGLETON.navigatorManager.httpToRPCAddress + "discovers/getArticleList"
		val networkApi = OkHttpHelper.SINGLETON.getCaller(DiscoverApi::class.java)
		networkApi.getRecommendList(url, pageNum, pageSize).enqueue(callback)
	}
}
