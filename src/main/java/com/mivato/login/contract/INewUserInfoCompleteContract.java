/*
 * Declares the contract for completing a new user's profile: presenter and model initUser take the
 * same uuid, head image file, nickname and int sex, the model adding a WTCallback of
 * LoginInfoBean, while the view only gets initUserSuccess or initUserFailure with the exception.
 */
package com.mivato.login.contract;

import android.content.Context;

import com.mivato.common.base.IBaseModel;
import com.mivato.common.base.IBaseView;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.pub.callback.WTCallback;

import java.io.File;

/**
 * 填写用户信息契约接口
 */
public interface INewUserInfoCompleteContract {
    interface IModel extends IBaseModel {
        void initUser(Context context, String uuid, File headImageFile, String nicknameText, int sex, WTCallback<LoginInfoBean> callback);

    }

    interface IView extends IBaseView {
        /**
         * 初始化成功
         */
        void initUserSuccess();

        /**
         * 初始化失败
         *
         * @param e
         */
        void initUserFailure(Exception e);
    }

    interface IPresenter {
        void initUser(Context context, String uuid, File headImageFile, String nicknameText, int sex);

    }
}
