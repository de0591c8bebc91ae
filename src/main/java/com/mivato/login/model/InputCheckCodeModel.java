/*
 * Forwards SMS code requests and SMS logins to the login manager of IMSdk.SINGLETON, and turns
 * each IMCallback result into a call on the caller's WTCallback. Both methods send the phone as
 * the country code joined directly to the number, with no separator in between.
 */
package com.mivato.login.model;

import android.content.Context;

import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.login.contract.IInputCheckCodeContract;
import com.mivato.pub.callback.WTCallback;

public class InputCheckCodeModel implements IInputCheckCodeContract.IModel {
    @Override
    public void getCheckCode(Context context, String account, String countryCode, String phoneNumber, final WTCallback<String> callback) {
        // The numeric SMS id comes back as a string, the same form that login takes as its smsId
        // argument.
        IMSdk.SINGLETON.getLoginManager().sendSms(
                context, account, countryCode + phoneNumber,
                new IMCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer smsId) {
                        callback.onSuccess(smsId.toString());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                }
        );
    }

    @Override
    public void login(Context context, String account, String countryCode, String phoneNumber, String smsId, final WTCallback<LoginInfoBean> callback) {
        // Example: countryCode "86" and phoneNumber "12345" are sent as "8612345"; the bean and
        // any exception are passed through unchanged.
        IMSdk.SINGLETON.getLoginManager().smsLogin(
                context,
                account,
                countryCode + phoneNumber,
                smsId,
                new IMCallback<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean loginInfoBean) {
                        callback.onSuccess(loginInfoBean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                }
        );
    }
}
