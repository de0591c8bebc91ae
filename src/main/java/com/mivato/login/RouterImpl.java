/*
 * Implements IRouter by forwarding each navigation call, with its context and flag, to the static
 * start method of WelcomeActivity or LoginOrRegisterActivity.
 */
package com.mivato.login;

import android.content.Context;

import com.mivato.login.view.activity.LoginOrRegisterActivity;
import com.mivato.login.view.activity.WelcomeActivity;
import com.mivato.loginext.IRouter;

public class RouterImpl implements IRouter {

  @Override
  public void jump2Welcome(Context context, boolean isSuccess) {
    WelcomeActivity.start(context, isSuccess);
  }

  @Override
  public void jump2Login(Context context, Boolean isAutoLogin) {
    LoginOrRegisterActivity.start(context, isAutoLogin);
  }
}
