package com.mivato.login.contract;

import android.content.Context;

import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.pub.callback.WTCallback;

/**
 * 手机密码登录契约接口
 */
public interface IPwdLoginContract {
    /**
     * Extends the country code model, so implementers must also provide getCountryCodeInfo.
     */
    interface IModel extends ILoginOrRegisterContract.IModel {
        /**
         * 密码登录
         *
         * @param context
         * @param phoneNumber
         * @param areaNumber
         * @param password
         * @param callback
         */
        void login(Context context, String phoneNumber, String areaNumber, String password, String type, WTCallback<LoginInfoBean> callback);
    }

    /**
     * Login success splits into jump2Main and jump2InitUser; the country code callbacks are
     * inherited.
     */
    interface IView extends ILoginOrRegisterContract.IView {

        /**
         * 登录成功
         */
        void jump2Main();

        /**
         * 登录失败
         *
         * @param e
         */
        void loginFailure(Exception e);

        /**
         * 跳转完善用户信息界面
         */
        void jump2InitUser();
    }

    /**
     * Matches the model login minus the callback; type is passed as a String.
     */
    interface IPresenter extends ILoginOrRegisterContract.IPresenter {
        /**
         * 密码登录
         *
         * @param context
         * @param phoneNumber
         * @param areaNumber
         * @param password
         */
        void login(Context context, String phoneNumber, String areaNumber, String password, String type);
    }
}
