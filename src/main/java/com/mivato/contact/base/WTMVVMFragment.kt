/*
 * Adds switching between a loading page and the content page to the MVVM fragment base, using a
 * MultiPageControlManager that wraps the fragment's root view.
 */
package com.mivato.contact.base

import android.view.ViewGroup
import com.mivato.contact.R
import com.mivato.contact.base.mvvm.AbsMVVMFragment
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.pub.util.MultiPageControlManager

abstract class WTMVVMFragment<VM : AbsMVVMViewModel> : AbsMVVMFragment<VM>() {
    /**
     * The manager is built on first use, so it needs rootView to be set first by onCreateView; if
     * rootView is null, the ViewGroup cast throws.
     */
    protected val multiPageControlManager by lazy {
        MultiPageControlManager.getInstance().init(rootView as ViewGroup,R.layout.common_default_loading)
    }

    fun showLoading(){
        multiPageControlManager.showLoading()
    }

    fun showContent(){
        multiPageControlManager.showContent()
    }
}
