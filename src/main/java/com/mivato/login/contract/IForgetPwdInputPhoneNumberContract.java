/*
 * Declares forgot-password model, view and presenter interfaces that add no methods, so each
 * carries only the country-code request and callbacks of its ILoginOrRegisterContract counterpart.
 */
package com.mivato.login.contract;

/**
 * 忘记密码输入手机号契约接口，继承自ILoginOrRegisterContract，故不需定义契约方法，用于区分是否具有相同的行为
 */
public interface IForgetPwdInputPhoneNumberContract {
    interface IModel extends ILoginOrRegisterContract.IModel {
        //忘记密码部分直接复用ILoginOrRegisterContract的请求方法
    }

    interface IView extends ILoginOrRegisterContract.IView {
        //忘记密码部分直接复用ILoginOrRegisterContract的视图方法
    }

    interface IPresenter extends ILoginOrRegisterContract.IPresenter {
        //忘记密码部分直接复用ILoginOrRegisterContract的控制器方法
    }
}
