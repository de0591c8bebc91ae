/*
 * Declares two navigation calls, each taking a context and a flag; the login flag is a boxed
 * Boolean.
 */
package com.mivato.loginext;

import android.content.Context;

public interface IRouter {
    void jump2Welcome(Context context, boolean finish);

    void jump2Login(Context context, Boolean finish);
}
