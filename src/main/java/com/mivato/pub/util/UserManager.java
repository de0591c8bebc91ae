/*
 * Holds the logged-in user and that user's preferences store in a process-wide enum singleton.
 */
package com.mivato.pub.util;

import com.mivato.common.util.SharedPreferencesHelper;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.network.OkHttpHelper;
import com.mivato.pub.WTApp;

/**
 * 用户信息管理器
 */
public enum UserManager {
    SINGLETON;

    private LoginInfoBean mLoginInfoBean;
    private SharedPreferencesHelper mSharedPreferencesHelper;

    public void logon(LoginInfoBean loginInfoBean) {
        mLoginInfoBean = loginInfoBean;
        // Preferences are keyed by the user id as text, so each account gets its own store; a null
        // bean fails here.
        mSharedPreferencesHelper = new SharedPreferencesHelper(WTApp.getInstance(), mLoginInfoBean.id + "");
    }

    /**
     * Clears the user, disconnects IM and cancels pending HTTP calls; both getters then return
     * null, as they do before the first logon.
     */
    public void logout() {
        mLoginInfoBean = null;
        //将im断开
        IMSdk.SINGLETON.disconnect();
        OkHttpHelper.SINGLETON.cancelAll();
        mSharedPreferencesHelper = null;
    }

    public LoginInfoBean getLoginInfoBean() {
        return mLoginInfoBean;
    }

    public SharedPreferencesHelper getSharedPreferencesHelper() {
        return mSharedPreferencesHelper;
    }
}
