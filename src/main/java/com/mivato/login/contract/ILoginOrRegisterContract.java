/*
 * Defines the country code contract: the presenter's getCountryCodeInfo takes only a Context, the
 * model's adds a WTCallback typed to CountryCodeInfoBean, and the view declares one method for the
 * fetched bean and one for the exception on failure.
 */
package com.mivato.login.contract;

import android.content.Context;

import com.mivato.common.base.IBaseModel;
import com.mivato.common.base.IBaseView;
import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.pub.callback.WTCallback;

/**
 * 注册或登录契约接口，登录(密码登录或验证码登录)或注册时输入手机号都需要请求区号等操作，故可以统一契约
 */
public interface ILoginOrRegisterContract {

    interface IView extends IBaseView {
        /**
         * 请求国家码信息成功
         *
         * @param loginAreaCodeBean
         */
        void getCountryCodeInfoSuccess(CountryCodeInfoBean loginAreaCodeBean);

        /**
         * 请求国家码信息失败
         *
         * @param e
         */
        void getCountryCodeInfoFailure(Exception e);



    }


    interface IModel extends IBaseModel {
        /**
         * Returns nothing; the CountryCodeInfoBean comes back only through the WTCallback.
         */
        void getCountryCodeInfo(Context context, WTCallback<CountryCodeInfoBean> callback);
    }

    interface IPresenter {
        /**
         * 请求国家码信息
         *
         * @param context
         */
        void getCountryCodeInfo(Context context);
    }
}
