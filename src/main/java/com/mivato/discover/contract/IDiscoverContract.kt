/*
 * Declares the discover home contract: the presenter requests the home data and a paged
 * recommended list, the model returns DiscoverHome or Articles through a Callback, and the view
 * receives the result or an argument-free failure call.
 */
package o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.discover.bean.Article
import com.mivato.discover.bean.Articles
import com.mivato.discover.bean.DiscoverHome
import com.mivato.network.callback.Callback

/**
 * 首页模块
 */
interface IDiscoverContract {
    interface IModel : IBaseModel{
        fun getDiscoverHome(callback: Callback<DiscoverHome>)
        /**
         * Unlike the article and hot-device contracts, the page number here is a Long while
         * pageSize stays an Int.
         */
        fun getRecommendList(pageNum: Long,pageSize: Int,callback: Callback<Articles>)
    }

    interface IView : IBaseView{
        fun getDiscoverHomeSuccess(discoverHome: DiscoverHome)
        fun getDiscoverHomeFailure()
        fun  getRecommendListSuccess(list: List<Article>)
        fun getRecommendListFailure()
    }

    interface IPresenter{
        fun getDiscoverHome()
        fun getRecommendList(pageNum: Long,pageSize: Int)
    }
}
