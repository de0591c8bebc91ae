/*
 * Connects the discover view to DiscoverModel. Each request method asks the model for data and
 * turns the callback result into a success or failure call on the view. A null result, a null or
 * empty article list, and a transport error are all reported as failure, so the view only gets
 * success calls that carry usable data. Both model and view are reached through nullable
 * references, so a call is skipped without notice when either is absent.
 */
package com.mivato.discover.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.discover.bean.Articles
import com.mivato.discover.bean.DiscoverHome
import com.mivato.network.callback.Callback

import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.IDiscoverContract
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.model.DiscoverModel

class DiscoverPresenter: AbsPresenter<IDiscoverContract.IView,IDiscoverContract.IModel>(),IDiscoverContract.IPresenter {
    override fun initModel(): IDiscoverContract.IModel {
        return DiscoverModel()
    }

    override fun getDiscoverHome() {
        model?.getDiscoverHome(object : Callback<DiscoverHome>{
            override fun onSuccess(discoverHome: DiscoverHome?) {
                if (discoverHome != null) {
                    view?.getDiscoverHomeSuccess(discoverHome)
                } else {
                    view?.getDiscoverHomeFailure()
                }
            }

            override fun onFailure(exception: Exception?) {
                view?.getDiscoverHomeFailure()
            }
        })
    }

    override fun getRecommendList(pageNum: Long, pageSize: Int) {
        model?.getRecommendList(pageNum,pageSize,object : Callback<Articles>{
            override fun onSuccess(articles: Articles?) {
                // The null and size checks are what make the later !! assertions hold; a list with
                // zero items goes to the failure path.
                if (articles?.articleList != null && articles?.articleList!!.size > 0) {
                    view?.getRecommendListSuccess(articles?.articleList!!)
                } else {
                    view?.getRecommendListFailure()
                }
            }

            override fun onFailure(exception: Exception?) {
                view?.getRecommendListFailure()
            }

        })
    }
}
