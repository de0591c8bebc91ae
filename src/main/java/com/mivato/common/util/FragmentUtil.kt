package com.mivato.common.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Fragment 工具类
 */
object FragmentUtil {

    /**
     * Puts the fragment into the container, in place of the one shown there before.
     */
    fun showFragment(fm: FragmentManager, @IdRes containerId: Int, fragment: Fragment, tag: String?) {
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss()
    }

    fun removeFragment(fm: FragmentManager, fragment: Fragment?) {
        if (fragment == null || !fragment.isAdded) return
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
