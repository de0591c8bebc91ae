/*
 * Loads the user's blacklist through BlackListModel and keeps it in blackList, so later deletions
 * update the same list the view shows. Each request forwards its callback result to the view, and
 * deleteBlackList depends on getBlackListData having filled blackList first.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IBlackListContract
import com.mivato.me.model.BlackListModel

/**
 *
 * @see IBlackListContract.IView 黑名单视图层
 * @see IBlackListContract.IModel 黑名单数据层
 */
class BlackListPresenter : AbsPresenter<IBlackListContract.IView, IBlackListContract.IModel>()
    , IBlackListContract.IPresenter {

    var blackList:MutableList<UserBean> = ArrayList<UserBean>()

    override fun initModel(): IBlackListContract.IModel? = BlackListModel()

    override fun getBlackListData() {
        model?.getBlackListData(object : IMCallback<MutableList<UserBean>> {
            override fun onFailure(e: Exception?) {
                getView()?.getBlackListDataFailure(e)
            }

            override fun onSuccess(data: MutableList<UserBean>?) {
                // The model's list is reversed in place before being stored, so [a, b, c] from the
                // model becomes [c, b, a] here and in the view.
                data?.reverse()
                blackList = data!!
                getView()?.getBlackListDataSuccess(data)
            }

        })
    }

    override fun deleteBlackList(userBean: UserBean) {
        model?.deleteBlackListById(userBean,object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                // remove drops only the first element equal to userBean, and runs only after the
                // model reports success, so a failed delete leaves the list untouched.
                blackList.remove(userBean)
                getView()?.deleteSuccess(data,blackList)
            }

            override fun onFailure(e: Exception?) {
                getView()?.deleteFailure(e)
            }

        })
    }
}
