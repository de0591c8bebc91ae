/*
 * Pushes a new personal signature and looks up a user by id through ChangeUserSignatureModel,
 * mapping each asynchronous callback onto the matching view method. It holds no state, so each
 * answer reaches the view independently of the others.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IChangeUserSignatureContract
import com.mivato.me.model.ChangeUserSignatureModel

/**
 * 修改个性签名界面实现
 *
 * @see IChangeUserSignatureContract.IView 修改个性签名视图层
 * @see IChangeUserSignatureContract.IModel 修改个性签名数据层
 */
class ChangeUserSignaturePresenter : AbsPresenter<IChangeUserSignatureContract.IView, IChangeUserSignatureContract.IModel>()
    , IChangeUserSignatureContract.IPresenter {
    override fun initModel(): IChangeUserSignatureContract.IModel? = ChangeUserSignatureModel()

    override fun changeUserSignature(userBean: UserBean) {
        // The whole UserBean is handed to the model; the presenter does not check which fields
        // changed.
        model?.changeUserSignature(userBean, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                getView()?.changeSuccess(data)
            }

            override fun onFailure(e: Exception?) {
                getView()?.changeFailure(e)
            }

        })
    }

    override fun getUserBeanForId(id: String) {
        model?.getUserBeanForId(id, object : IMCallback<UserBean> {
            // data may be null, and the view must handle that case.
            override fun onSuccess(data: UserBean?) {
               getView()?.getUserBeanSuccess(data)
            }

            override fun onFailure(e: Exception?) {
                getView()?.getUserBeanFailure(e)
            }

        })
    }
}
