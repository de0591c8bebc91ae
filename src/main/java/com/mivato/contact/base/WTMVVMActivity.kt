/*
 * Adds switching between a loading page and the content page on top of the MVVM activity base,
 * using a MultiPageControlManager that wraps the root view with the common loading layout.
 */
package com.mivato.contact.base

import android.view.ViewGroup
import com.mivato.contact.R
import com.mivato.contact.base.mvvm.AbsMVVMActivity
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.pub.util.MultiPageControlManager

abstract class WTMVVMActivity<VM : AbsMVVMViewModel> : AbsMVVMActivity<VM>() {
    /**
     * The manager is built on first use, so showLoading and showContent only work after onCreate
     * has set rootView; a null rootView fails the ViewGroup cast.
     */
    protected val multiPageControlManager by lazy {
        MultiPageControlManager.getInstance().init(
            rootView as ViewGroup,R.layout.common_default_loading
        )
    }

    fun showLoading() {
        multiPageControlManager.showLoading()
    }

    fun showContent() {
        multiPageControlManager.showContent()
    }
}
