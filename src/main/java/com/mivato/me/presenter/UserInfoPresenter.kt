/*
 * Uploads an avatar image, saves profile changes and fetches a user by id through UserInfoModel,
 * forwarding each callback to the view. The UserChangeType passed to updateUserInfo and
 * getUserBeanForId is echoed back with the success result, so the view can tell which edit a
 * response belongs to; failures carry only the exception.
 */
package com.mivato.me.presenter

import com.mivato.common.base.AbsPresenter
import com.mivato.im.bean.bo.UploadBack
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.contract.IUserInfoContract
import com.mivato.me.enum_.UserChangeType
import com.mivato.me.model.UserInfoModel

/**
 * 用户详情界面
 *
 * @see IUserInfoContract.IView 用户详情视图层
 * @see IUserInfoContract.IModel 用户详情数据层
 */
class UserInfoPresenter : AbsPresenter<IUserInfoContract.IView, IUserInfoContract.IModel>()
    , IUserInfoContract.IPresenter {
    override fun initModel(): IUserInfoContract.IModel? = UserInfoModel()

    override fun updateImage(url: String) {
        // url is handed to the model unchanged, and the UploadBack it returns, possibly null, goes
        // straight to the view.
        model?.updateImage(url, object : IMCallback<UploadBack> {
            override fun onSuccess(data: UploadBack?) {
                getView()?.updateImageSuccess(data)
            }

            override fun onFailure(e: Exception?) {
                getView()?.updateImageFailure(e)
            }

        })
    }



    override fun updateUserInfo(userBean: UserBean,type:UserChangeType) {
        model?.updateUserInfo(userBean, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                getView()?.updateUserInfoSuccess(data,type)
            }

            override fun onFailure(e: Exception?) {
                getView()?.updateUserInfoFailure(e)
            }
        })
    }

    override fun getUserBeanForId(id: String,type:UserChangeType) {
        // Unlike updateUserInfo, this method also gives type to the model.
        model?.getUserBeanForId(id, type,object : IMCallback<UserBean> {
            override fun onSuccess(data: UserBean?) {
                getView()?.getUserBeanSuccess(data,type)
            }

            override fun onFailure(e: Exception?) {
                getView()?.getUserBeanFailure(e)
            }

        })
    }
}
