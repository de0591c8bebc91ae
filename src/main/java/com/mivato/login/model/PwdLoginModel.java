/*
 * Loads the country calling-code table and performs password login, reporting both through a
 * WTCallback. The table is read on a new background thread, from the cached countryCodeInfo.json
 * when that file is non-empty and otherwise from the app asset. Its result arrives on that worker
 * thread. Login goes to pwdLogin on the IMSdk login manager.
 */
package com.mivato.login.model;

import android.content.Context;

import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.login.contract.IPwdLoginContract;
import com.mivato.pub.callback.WTCallback;
import com.mivato.pub.util.CacheUtil;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PwdLoginModel implements IPwdLoginContract.IModel {
    @Override
    public void getCountryCodeInfo(final Context context, final WTCallback<CountryCodeInfoBean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CountryCodeInfoBean countryCodeInfoBean = null;
                InputStream in = null;
                File countryCodeInfoJsonFile = new File(CacheUtil.FILE_PATH + File.separator + "countryCodeInfo.json");
                try {
                    // A zero-length cache file counts as absent, so the asset copy is read
                    // instead.
                    if (countryCodeInfoJsonFile.exists() && countryCodeInfoJsonFile.length() > 0) {
                        in = new FileInputStream(countryCodeInfoJsonFile);
                    } else {
                        in = context.getAssets().open("countryCodeInfo.json");
                    }
                    // The buffer is sized by available() and filled with a single read call.
                    byte[] contentByte = new byte[in.available()];
                    in.read(contentByte);
                    countryCodeInfoBean = TiObjectConverter.getObject(CountryCodeInfoBean.class, contentByte);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The bean is null after an IOException or a null conversion result. The cache
                // file is left in place on failure, so a later call reads the same file again.
                if (countryCodeInfoBean == null) {
                    callback.onFailure(new Exception());
                } else {
                    callback.onSuccess(countryCodeInfoBean);
                }
            }
        }).start();
    }

    @Override
    public void login(Context context, String account, String countryCode, String phoneNumber, String password, final WTCallback<LoginInfoBean> callback) {
        // The phone is sent as countryCode followed directly by phoneNumber, so "86" and "12345"
        // become "8612345". The bean and any exception are passed through unchanged.
        IMSdk.SINGLETON.getLoginManager().pwdLogin(context, account, countryCode + phoneNumber, password, new IMCallback<LoginInfoBean>() {
            @Override
            public void onSuccess(LoginInfoBean loginInfoBean) {
                callback.onSuccess(loginInfoBean);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
