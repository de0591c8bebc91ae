/*
 * Loads the country calling-code table for the forgot-password phone entry on a new background
 * thread. It reads countryCodeInfo.json under CacheUtil.FILE_PATH when that file exists and is
 * non-empty, and otherwise the copy bundled in the app assets. It then converts the bytes with
 * TiObjectConverter. The result goes to the callback on that worker thread, not on the thread that
 * made the call.
 */
package com.mivato.login.model;

import android.content.Context;

import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.login.contract.IForgetPwdInputPhoneNumberContract;
import com.mivato.pub.callback.WTCallback;
import com.mivato.pub.util.CacheUtil;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ForgetPwdInputPhoneNumberModel implements IForgetPwdInputPhoneNumberContract.IModel {
    @Override
    public void getCountryCodeInfo(final Context context, WTCallback<CountryCodeInfoBean> callback) {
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

                // The bean stays null when reading threw an IOException or the conversion returned
                // null, and either case reaches onFailure with an Exception that has no message.
                if (countryCodeInfoBean == null) {
                    callback.onFailure(new Exception());
                } else {
                    callback.onSuccess(countryCodeInfoBean);
                }
            }
        }).start();
    }
}
