/*
 * Collects the activity, the permission list and three callbacks through chained setters, each
 * returning the same builder. request and requestAndNotShow each construct a Permissions, which
 * starts checking at once. They differ only in whether not-show permissions open the settings
 * dialog (requestAndNotShow) or go straight to the failure callback.
 */
package com.mivato.pub.util

import androidx.fragment.app.FragmentActivity

class PermissionsBuilder(
    fragmentActivity: FragmentActivity
) {
    private var mFragmentActivity: FragmentActivity = fragmentActivity
    private var mRequestPermissions: List<String> = mutableListOf()
    /**
     * Callbacks left unset stay null and are skipped when their outcome occurs.
     */
    private var mSuccessCallback: (() -> Unit)? = null
    private var mFailureCallback: ((denied: List<String>, notShow: List<String>) -> Unit)? = null
    private var mCancelCallback: ((denied: List<String>, notShow: List<String>) -> Unit)? = null

    /**
     * Each call replaces the earlier list rather than adding to it. With no permissions given, the
     * request reports success at once.
     */
    fun permissions(vararg permission: String): PermissionsBuilder {
        mRequestPermissions = permission.toMutableList()
        return this
    }

    fun onSuccess(successCallback: () -> Unit): PermissionsBuilder {
        mSuccessCallback = successCallback
        return this
    }

    fun onFailure(failureCallback: (denied: List<String>, notShow: List<String>) -> Unit): PermissionsBuilder {
        mFailureCallback = failureCallback
        return this
    }

    fun onCancel(cancelCallback: (denied: List<String>, notShow: List<String>) -> Unit): PermissionsBuilder {
        mCancelCallback = cancelCallback
        return this
    }

    fun requestAndNotShow(): Permissions {
        return Permissions(
            mFragmentActivity,
            true,
            mRequestPermissions,
            mSuccessCallback,
            mFailureCallback,
            mCancelCallback
        )
    }

    fun request(): Permissions {
        return Permissions(
            mFragmentActivity,
            false,
            mRequestPermissions,
            mSuccessCallback,
            mFailureCallback,
            mCancelCallback
        )
    }
}
