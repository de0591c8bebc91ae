/*
 * Submits a new user's nickname, icon file, account and sex to initUser on the IMSdk login
 * manager, then relays the outcome to the caller's WTCallback. No argument is checked or changed
 * here.
 */
package com.mivato.login.model;

import android.content.Context;

import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.login.contract.INewUserInfoCompleteContract;
import com.mivato.pub.callback.WTCallback;

import java.io.File;

public class NewUserInfoCompleteModel implements INewUserInfoCompleteContract.IModel {
    @Override
    public void initUser(Context context, String nickname, File icon, String account,
                         int sex, final WTCallback<LoginInfoBean> callback) {
        // The LoginInfoBean from the SDK and any exception are both passed to the caller
        // unchanged, in whatever thread the SDK uses for its callback.
        IMSdk.SINGLETON.getLoginManager().initUser(
                context,
                nickname, icon, account, sex,
                new IMCallback<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean loginInfoBean) {
                        callback.onSuccess(loginInfoBean);
                    }

                    @Override
                    public void onFailure(final Exception e) {
                        callback.onFailure(e);
                    }
                }
        );
    }
}
