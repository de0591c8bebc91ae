/*
 * Declares the roles for filtering groups and contacts by keyword; the presenter receives the full
 * lists to search, the model declares no operations, and results reach the view only as success
 * callbacks.
 */
package com.mivato.conversation.contract

import com.mivato.common.base.IBaseModel
import com.mivato.common.base.IBaseView
import com.mivato.conversation.bean.GroupBean
import com.mivato.im.bean.po.UserBean

interface ISearchResultContract {
    interface IModel : IBaseModel

    interface IView : IBaseView {
        fun searchGroupSuccess(groupList: ArrayList<GroupBean>)
        fun searchContactSuccess(contactList: ArrayList<UserBean>)
    }

    interface IPresenter {
        fun searchGroup(keyword: String, groupAll: ArrayList<GroupBean>)
        fun searchContact(keyword: String, contactAll: ArrayList<UserBean>)
    }
}
