package com.mivato.common.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 把返回键事件分发给实现了 [FragmentBackHandler] 的可见 Fragment
 */
object BackHandlerHelper {

    /**
     * True when a visible fragment of the activity (or one of its children) handled the back press.
     */
    fun handleBackPress(activity: FragmentActivity): Boolean {
        return handleBackPress(activity.supportFragmentManager)
    }

    fun handleBackPress(fragmentManager: FragmentManager): Boolean {
        val fragments = fragmentManager.fragments
        for (i in fragments.indices.reversed()) {
            if (isFragmentBackHandled(fragments[i])) return true
        }
        return false
    }

    private fun isFragmentBackHandled(fragment: Fragment?): Boolean {
        if (fragment == null || !fragment.isVisible) return false
        if (handleBackPress(fragment.childFragmentManager)) return true
        return fragment is FragmentBackHandler && fragment.onBackPressed()
    }
}
