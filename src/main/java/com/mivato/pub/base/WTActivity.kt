/*
 * Gives MVP activities shared UI behaviour: a single tracked LoadingDialog for loading states,
 * toasts routed through ToastUtil, and a dark status bar over a fixed color resource.
 * showLoadingUI replaces any dialog already showing, hideLoadingUI only dismisses it, and
 * onDestroy dismisses it and drops the reference.
 */
package com.mivato.pub.base

import android.os.Bundle
import android.widget.Toast

import com.mivato.common.base.AbsMVPActivity
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.pub.R
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.LoadingDialog

/*
*
* Purpose 自定义应用基础Activity
*
*/
abstract class WTActivity<V : IBaseView, P : IPresenter<V>> : AbsMVPActivity<V, P>() {
    /**
     * loading
     */
    protected var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showLoadingUI() {
        super.showLoadingUI()
        // Dismissing first keeps repeated showLoadingUI calls from stacking dialogs, so only the
        // newest dialog is referenced.
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog()
        loadingDialog?.show(supportFragmentManager)
    }

    override fun hideLoadingUI() {
        super.hideLoadingUI()
        // The reference is kept after dismissal; the next showLoadingUI replaces it and onDestroy
        // clears it.
        loadingDialog?.dismiss()
    }

    override fun toastShort(content: String) {
        ToastUtil.show(content)
    }

    override fun toastLong(content: String) {
        ToastUtil.show(content, Toast.LENGTH_LONG)
    }

    override fun initStatusBarDark(): Boolean {
        return true
    }

    override fun initStatusBarColor(): Int {
        return resources.getColor(R.color.bg_color_ffffffff)
    }
}
