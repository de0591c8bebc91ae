/*
 * Filters contact and group lists supplied by the caller against a keyword and returns the matches
 * to the view. The search runs in memory on the calling thread, and neither search method uses the
 * SearchResultModel built by initModel. When a view is attached, each search calls its success
 * method, with an empty list for an empty keyword.
 */
package com.mivato.conversation.presenter

import android.text.TextUtils
import com.mivato.common.base.AbsPresenter
import com.mivato.conversation.bean.GroupBean
import com.mivato.conversation.contract.ISearchResultContract
import com.mivato.conversation.model.SearchResultModel
import com.mivato.im.bean.po.UserBean
import com.mivato.pub.util.FindUtil

class SearchResultPresenter :
    AbsPresenter<ISearchResultContract.IView, ISearchResultContract.IModel>(),
    ISearchResultContract.IPresenter {

    override fun initModel(): ISearchResultContract.IModel {
        return SearchResultModel()
    }


    /**
     * A contact matches when FindUtil.findMatching accepts either its remark or its user name. A
     * contact that matches on both is still added only once, and the input order is kept.
     */
    override fun searchContact(keyword: String, contactAll: ArrayList<UserBean>) {
        val searchResultData = ArrayList<UserBean>()
        if (!TextUtils.isEmpty(keyword)) {
            val data = ArrayList<UserBean>()
            for (userBean in contactAll) {
                if (FindUtil.findMatching(
                        userBean.userRemark,
                        keyword
                    ) || FindUtil.findMatching(userBean.userName, keyword)
                ) {
                    data.add(userBean)
                }
            }

            searchResultData.clear()
            searchResultData.addAll(data)
            getView()?.searchContactSuccess(searchResultData)
        } else {
            // An empty keyword yields an empty list, not the full contact list.
            getView()?.searchContactSuccess(searchResultData)
        }
    }

    /**
     * Groups are matched on name only. Otherwise the flow mirrors searchContact, including an
     * empty result for an empty keyword.
     */
    override fun searchGroup(keyword: String, groupAll: ArrayList<GroupBean>) {
        val searchResultData = ArrayList<GroupBean>()
        if (!TextUtils.isEmpty(keyword)) {
            val data = ArrayList<GroupBean>()
            for (groupBean in groupAll) {
                if (FindUtil.findMatching(
                        groupBean.name,
                        keyword
                    )
                ) {
                    data.add(groupBean)
                }
            }

            searchResultData.clear()
            searchResultData.addAll(data)
            getView()?.searchGroupSuccess(searchResultData)
        } else {
            getView()?.searchGroupSuccess(searchResultData)
        }
    }
}
