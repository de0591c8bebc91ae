package com.mivato.login.contract;

import android.content.Context;

import com.mivato.common.base.IBaseModel;
import com.mivato.common.base.IBaseView;
import com.mivato.pub.callback.WTCallback;

/**
 * 设置用户密码
 */
public interface INewUserSetPwdContract {
    /**
     * Argument order is areaNumber then phoneNumber, the reverse of the login contracts; success
     * is typed only as Object.
     */
    interface IModel extends IBaseModel {
        /**
         * 设置密码
         *
         * @param context
         * @param areaNumber
         * @param phoneNumber
         * @param uuid
         * @param checkCode
         * @param callback
         */
        void setPwd(Context context, String areaNumber, String phoneNumber, String uuid, String checkCode, WTCallback<Object> callback);
    }

    interface IView extends IBaseView {

        /**
         * 设置密码成功
         */
        void setPwdSuccess();

        /**
         * 设置密码失败
         *
         * @param e
         */
        void setPwdFailure(Exception e);
    }

    /**
     * Also takes areaNumber before phoneNumber, unlike the login presenters.
     */
    interface IPresenter {
        /**
         * 密码设置
         *
         * @param context
         * @param areaNumber
         * @param phoneNumber
         * @param password
         * @param checkCode
         */
        void setPwd(Context context, String areaNumber, String phoneNumber, String password, String checkCode);
    }
}
