/*
 * Mirrors WTActivity for MVP fragments: one LoadingDialog at a time, toasts routed through
 * ToastUtil, and a dark status bar over a fixed color resource. The dialog is replaced on each
 * show, dismissed on hide, and dismissed and released in onDestroy.
 */
package com.mivato.pub.base

import android.widget.Toast

import com.mivato.common.base.AbsMVPFragment
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.pub.R
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.LoadingDialog

/*
*
* Purpose 自定义应用基础Fragment
*
*/
abstract class WTFragment<V : IBaseView, P : IPresenter<V>> : AbsMVPFragment<V, P>() {
    /**
     * loading
     */
    protected var loadingDialog: LoadingDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showLoadingUI() {
        super.showLoadingUI()
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog()
        // childFragmentManager ties the dialog to this fragment rather than to the host activity's
        // manager.
        loadingDialog?.show(childFragmentManager)
    }

    override fun hideLoadingUI() {
        super.hideLoadingUI()
        // The dialog is dismissed but stays referenced until the next showLoadingUI replaces it or
        // onDestroy clears it.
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
