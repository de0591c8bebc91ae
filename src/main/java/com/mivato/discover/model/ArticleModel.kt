/*
 * Fetches two paged article lists, play space and use skill: each method builds a URL from the
 * navigator's RPC base address plus a fixed path, gets a DiscoverApi caller and hands the given
 * callback to enqueue.
 */
package o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.model

import com.mivato.discover.bean.Articles
import com.mivato.discover.http.DiscoverApi
import com.mivato.imsdk.IMSdk
import com.mivato.network.OkHttpHelper
import com.mivato.network.callback.Callback
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.ArticleContract

class ArticleModel : ArticleContract.IModel {

	override fun getPlaySpace(pageNum: Int, pageSize: Int, callback: Callback<Articles>) {
		// The path is joined by plain concatenation, so the base address must end in a slash for
		// the URL to be well formed.
		val url = IMSdk.SINGLETON.navigatorManager.httpToRPCAddress + "articles/getPlaySpace"
		val discoverApi = OkHttpHelper.SINGLETON.getCaller(DiscoverApi::class.java)
		discoverApi.getPlaySpace(url, pageNum, pageSize).enqueue(callback)
	}

	override fun getUseSkill(pageNum: Int, pageSize: Int, callback: Callback<Articles>) {
		val url = IMSdk.SINGLETON.navigatorManager.httpToRPCAddress + "articles/getUseSkill"
		val discoverApi = OkHttpHelper.SINGLETON.getCaller(DiscoverApi::class.java)
		discoverApi.getUseSkill(url, pageNum, pageSize).enqueue(callback)
	}
}
