/*
 * Declares the contract for two paged article lists, play space and usage skills, where the
 * presenter passes a page number and size, the model answers through a Callback of Articles, and
 * the view gets a list of Article or a failure.
 */
package o.active.MivatoWuTongAndroid.discover.src.main.java.com.mivato.discover.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.discover.bean.Article
import com.mivato.discover.bean.Articles
import com.mivato.network.callback.Callback

interface ArticleContract {
    interface IModel : IBaseModel{
        fun getPlaySpace(pageNum: Int,pageSize: Int,callback: Callback<Articles>)
        fun getUseSkill(pageNum: Int,pageSize: Int,callback: Callback<Articles>)
    }

    interface IView : IBaseView{
        fun  getPlaySpaceSuccess(list: List<Article>)
        /**
         * Failure carries no error detail.
         */
        fun getPlaySpaceFailure()
        fun  getUseSkillSuccess(list: List<Article>)
        fun getUseSkillFailure()
    }

    interface IPresenter{
        fun getPlaySpace(pageNum: Int,pageSize: Int)
        fun getUseSkill(pageNum: Int,pageSize: Int)
    }
}
