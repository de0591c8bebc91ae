/*
 * Sends a nickname change and fetches a user by id through ChangeNickNameModel, relaying each
 * asynchronous result to the view's success or failure method. The presenter keeps no state, so
 * the view decides what to do with each result.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IChangeNickNameContract
import com.mivato.me.model.ChangeNickNameModel

/**
 * 修改昵称界面实现
 *
 * @see IChangeNickNameContract.IView 修改昵称视图层
 * @see IChangeNickNameContract.IModel 修改昵称数据层
 */
class ChangeNickNamePresenter : AbsPresenter<IChangeNickNameContract.IView, IChangeNickNameContract.IModel>()
    , IChangeNickNameContract.IPresenter {
    override fun initModel(): IChangeNickNameContract.IModel? = ChangeNickNameModel()

    override fun changeNickName(userBean: UserBean) {
        // With no model, nothing is sent and the view receives neither callback.
        model?.changeNickName(userBean, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                getView()?.changeSuccess(data)
            }

            override fun onFailure(e: Exception?) {
                getView()?.changeFailure(e!!)
            }

        })
    }

    /**
     * The fetched UserBean may be null and is passed on as is to getUserIdSuccess.
     */
    override fun getUserBeanForId(id: String) {
        model?.getUserBeanForId(id, object :IMCallback<UserBean>{
            override fun onSuccess(data: UserBean?) {
                getView()?.getUserIdSuccess(data)
            }

            override fun onFailure(e: Exception?) {
                getView()?.getUserIdFailure(e)
            }

        })
    }
}
