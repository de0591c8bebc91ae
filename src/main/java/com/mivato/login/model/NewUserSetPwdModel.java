/*
 * Sets a new user's password through the IMSdk login manager by sending the account and password.
 */
package com.mivato.login.model;

import android.content.Context;

import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.login.contract.INewUserSetPwdContract;
import com.mivato.pub.callback.WTCallback;

public class NewUserSetPwdModel implements INewUserSetPwdContract.IModel {
    @Override
    public void setPwd(Context context, String account, String countryCode, String phoneNumber, String pwd, final WTCallback<Object> callback) {
        IMSdk.SINGLETON.getLoginManager().setPwd(context, account, pwd, new IMCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The SDK's result object is dropped, and success is reported with null.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
