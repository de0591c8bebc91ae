/*
 * Enum singleton that passes welcome and login navigation to an IRouter loaded by class name; if
 * loading failed, every navigation call does nothing.
 */
package com.mivato.loginext;

import android.content.Context;

public enum RouteManager {
    SINGLETON;
    private IRouter mIRouter;

    RouteManager() {
        try {
            // Looks up the class by name and calls its no-arg constructor; any failure, including
            // a ClassCastException, is only printed and leaves mIRouter null.
            mIRouter = (IRouter) Class.forName("com.mivato.login.RouterImpl").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jump2Welcome(Context context) {
        jump2Welcome(context, false);
    }

    public void jump2Welcome(Context context, boolean finish) {
        if (null == mIRouter) return;
        mIRouter.jump2Welcome(context, finish);
    }

    /**
     * 跳转登录页 不传参数时默认 finish 为 true
     */
    public void jump2Login(Context context) {
        if (null == mIRouter) return;
        mIRouter.jump2Login(context, true);
    }

    public void jump2Login(Context context, boolean finish) {
        if (null == mIRouter) return;
        mIRouter.jump2Login(context, finish);
    }
}
