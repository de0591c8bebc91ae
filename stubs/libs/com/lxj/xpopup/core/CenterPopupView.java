/*
 * Stand-in for XPopup's CenterPopupView (com.lxj.xpopup.core), which no registry here serves: a
 * popup whose layout sits in the middle of the window.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context, Gravity.CENTER);
    }
}
