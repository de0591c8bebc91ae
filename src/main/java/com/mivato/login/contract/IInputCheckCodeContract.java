package com.mivato.login.contract;

import android.content.Context;

import com.mivato.common.base.IBaseModel;
import com.mivato.common.base.IBaseView;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.pub.callback.WTCallback;

/**
 * 输入验证码契约接口
 */
public interface IInputCheckCodeContract {
    /**
     * getCheckCode reports a String through the callback and login reports a LoginInfoBean; the
     * type string is passed through on both calls.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取验证码
         *
         * @param context
         * @param phoneNumber
         * @param areaNumber
         * @param type
         * @param callback
         */
        void getCheckCode(Context context, String phoneNumber, String areaNumber, String type, WTCallback<String> callback);

        /**
         * 使用验证码登录
         *
         * @param context
         * @param phoneNumber
         * @param areaNumber
         * @param checkCode
         * @param callback
         */
        void login(Context context, String phoneNumber, String areaNumber, String checkCode, String type, WTCallback<LoginInfoBean> callback);
    }

    /**
     * Login outcomes are split across jump2Main, jump2InitUser and loginFailure; the check-code
     * request has its own success and failure pair.
     */
    interface IView extends IBaseView {
        /**
         * 请求验证码成功
         *
         * @param result
         */
        void getCheckCodeSuccess(String result);

        /**
         * 请求验证码失败
         *
         * @param e
         */
        void getCheckCodeFailure(Exception e);

        /**
         * 登录成功，跳转至主活动
         */
        void jump2Main();

        /**
         * 需要跳转至完善信息输入
         */
        void jump2InitUser();

        /**
         * 登录失败
         *
         * @param e
         */
        void loginFailure(Exception e);

    }

    /**
     * These mirror the model methods minus the callback, so results go back through the IView
     * methods.
     */
    interface IPresenter {
        /**
         * 获取验证码
         *
         * @param context
         * @param phoneNumber
         * @param areaNumber
         * @param type
         */
        void getCheckCode(Context context, String phoneNumber, String areaNumber, String type);

        /**
         * 使用验证码登录
         *
         * @param context
         * @param phoneNumber
         * @param areaNumber
         * @param checkCode
         */
        void login(Context context, String phoneNumber, String areaNumber, String checkCode, String type);
    }
}
