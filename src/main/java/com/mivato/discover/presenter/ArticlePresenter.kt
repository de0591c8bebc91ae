/*
 * Connects the article view to ArticleModel. Each request goes to the model with an anonymous
 * callback, and that callback turns the response into one success call or one failure call on the
 * view.
 */
package o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.discover.bean.Articles
import com.mivato.network.callback.Callback
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract.ArticleContract
import o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.model.ArticleModel

class ArticlePresenter : AbsPresenter<ArticleContract.IView, ArticleContract.IModel>
(), ArticleContract.IPresenter {
    override fun initModel(): ArticleContract.IModel {
        return ArticleModel()
    }

    override fun getPlaySpace(pageNum: Int, pageSize: Int) {
        // When model is null, nothing is sent and the view gets no callback at all.
        model?.getPlaySpace(pageNum, pageSize, object : Callback<Articles> {
            override fun onSuccess(articles: Articles?) {
                // A null response or a null articleList goes to failure. Any non-null list counts
                // as success, even an empty one. When view is null, the result is dropped.
                articles?.articleList?.let {
                    view?.getPlaySpaceSuccess(it)
                } ?: view?.getPlaySpaceFailure()
            }

            // The exception is not passed on, so the view only learns that the load failed.
            override fun onFailure(e: Exception) {
                view?.getPlaySpaceFailure()
            }
        })
    }

    override fun getUseSkill(pageNum: Int, pageSize: Int) {
        model?.getUseSkill(pageNum, pageSize, object : Callback<Articles> {
            override fun onSuccess(articles: Articles?) {
                articles?.articleList?.let {
                    view?.getUseSkillSuccess(it)
                } ?: view?.getUseSkillFailure()
            }

            override fun onFailure(e: Exception) {
                view?.getUseSkillFailure()
            }
        })
    }

}
