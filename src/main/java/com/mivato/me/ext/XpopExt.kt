/*
 * Shows custom XPopup views: one with the builder defaults, and one upgrade popup that resists
 * dismissal.
 */
package com.mivato.me.ext

import android.content.Context

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

/**
 * 默认的Pop
 * @receiver Context
 * @param popup BasePopupView
 */
fun Context.showNormalPop(popup : BasePopupView) {
    XPopup.Builder(this).asCustom(popup).show()
}

/**
 * 升级弹窗
 * @receiver Context
 * @param popup BasePopupView
 */
fun Context.showAppUpgradePop(popup: BasePopupView){
    // Touches outside this popup do not dismiss it, and the callback below also blocks the back
    // key.
    XPopup.Builder(this)
        .dismissOnTouchOutside(false)
        .setPopupCallback(object : SimpleCallback() {
            /**
             * 拦截返回键，弹窗不能通过返回键关闭
             */
            override fun onBackPressed(popupView: BasePopupView?): Boolean {
               return true
            }
        }).asCustom(popup)
        .show()
}
