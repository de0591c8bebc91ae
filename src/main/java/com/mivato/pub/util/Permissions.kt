/*
 * Checks a list of runtime permissions against the app context, asks the system for any not yet
 * granted through a headless RequestPermissionFragment, and reports the outcome through the
 * success, failure or cancel callbacks. Building the object starts the whole flow, so callers get
 * it from PermissionsBuilder and call nothing more on it. After a refusal, each still-missing
 * permission is sorted into denied or not-show by shouldShowRequestPermissionRationale. With the
 * not-show flag on, not-show permissions open a PermissionDialog instead of failing at once. The
 * three lists are shared fields that every check clears and refills, and the callbacks receive
 * those same list objects.
 */
package com.mivato.pub.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.mivato.common.util.permissionutil.RequestPermissionFragment
import com.mivato.pub.R
import com.mivato.pub.WTApp
import com.mivato.pub.view.dialog.PermissionDialog

class Permissions(
    private var mFragmentActivity: FragmentActivity,
    private var mIsShowNotShow: Boolean,
    private var mRequestPermissions: List<String>,
    private var mSuccessCallback: (() -> Unit)?,
    private var mFailureCallback: ((denied: List<String>, notShow: List<String>) -> Unit)?,
    private var mCancelCallback: ((denied: List<String>, notShow: List<String>) -> Unit)?
) {

    companion object {
        /**
         * Holds only the most recent builder. Each call to init replaces it, and it is cleared when
         * the activity it was built for is destroyed.
         */
        var builder: PermissionsBuilder? = null
        /**
         * Makes the new builder the current one and watches the activity lifecycle. On ON_DESTROY
         * the field is cleared only if no later init call has replaced it, and the observer
         * removes itself, so it acts once.
         */
        fun init(fragmentActivity: FragmentActivity): PermissionsBuilder {
            val newBuilder = PermissionsBuilder(fragmentActivity)
            builder = newBuilder
            fragmentActivity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (builder === newBuilder) {
                            builder = null
                        }
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
            return newBuilder
        }
    }

    /**
     * Requested permissions that the last check found not granted, in request order.
     */
    private val mNotGrantedPermissions: MutableList<String> = mutableListOf()
    /**
     * After a refusal, still-missing permissions for which shouldShowRequestPermissionRationale
     * returned true.
     */
    private val mDeniedPermissions: MutableList<String> = mutableListOf()
    /**
     * Still-missing permissions for which it returned false, or every still-missing one below
     * Android M.
     */
    private val mNotShowPermissions: MutableList<String> = mutableListOf()

    /**
     * Runs during construction, so the success callback may fire before the constructor returns.
     */
    init {
        init()
    }

    private fun init() {
        getNotGrantedPermissions(mRequestPermissions)
        // Example: a request for CAMERA and RECORD_AUDIO with CAMERA already granted leaves one
        // entry, so the system is asked for RECORD_AUDIO alone. With both granted, success fires
        // at once and no fragment is added.
        if (mNotGrantedPermissions.size == 0) {
            if (mSuccessCallback != null) {
                mSuccessCallback?.invoke()
            }
        } else {
            systemRequestDialog(mIsShowNotShow)
        }
    }

    /**
     * Clears mNotGrantedPermissions and refills it from the requested list, using the application
     * context returned by WTApp.getInstance().
     */
    private fun getNotGrantedPermissions(requestPermissions: List<String>) {
        mNotGrantedPermissions.clear()
        for (permission in mRequestPermissions) {
            if (!checkPermission(WTApp.getInstance(), permission)) {
                mNotGrantedPermissions.add(permission)
            }
        }
    }

    /**
     * Both lists are cleared first, so each call reflects the current grant state. A permission
     * granted since the request drops out of both.
     */
    private fun getDeniedAndNotShowPermissions(deniedAndNotShowPermissions: List<String>) {
        mDeniedPermissions.clear()
        mNotShowPermissions.clear()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in deniedAndNotShowPermissions) {
                if (!checkPermission(WTApp.getInstance(), permission)) {
                    if (mFragmentActivity.shouldShowRequestPermissionRationale(permission)) {
                        mDeniedPermissions.add(permission)
                    } else {
                        mNotShowPermissions.add(permission)
                    }
                }
            }
        } else {
            // Below Android M there is no rationale query, so every still-missing permission
            // counts as not-show.
            for (permission in deniedAndNotShowPermissions) {
                if (!checkPermission(WTApp.getInstance(), permission)) {
                    mNotShowPermissions.add(permission)
                }
            }
        }
    }

    /**
     * Only the not-granted list is passed on, so permissions that are already granted are never
     * requested again.
     */
    private fun systemRequestDialog(isShowNotShow: Boolean) {
        request(
            mFragmentActivity.supportFragmentManager,
            object : RequestPermissionFragment.CallBack {
                override fun onSuccess() {
                    if (mSuccessCallback != null) {
                        mSuccessCallback?.invoke()
                    }
                }

                // With isShowNotShow set, any not-show permission opens the dialog and the failure
                // callback is skipped, even when denied ones also exist. Otherwise failure
                // receives both lists. When both lists come back empty, no callback runs on either
                // path.
                override fun onFailure(deniedAndNotShowPermissions: MutableList<String>) {
                    getDeniedAndNotShowPermissions(deniedAndNotShowPermissions)
                    if (isShowNotShow) {
                        if (mNotShowPermissions.size == 0) {
                            if (mDeniedPermissions.size == 0) {
                            } else {
                                if (mFailureCallback != null) {
                                    mFailureCallback?.invoke(mDeniedPermissions, mNotShowPermissions)
                                }
                            }
                        } else {
                            notShowRequestDialog(mNotShowPermissions)
                        }
                    } else {
                        if (mDeniedPermissions.size == 0 && mNotShowPermissions.size == 0) {
                        } else {
                            if (mFailureCallback != null) {
                                mFailureCallback?.invoke(mDeniedPermissions, mNotShowPermissions)
                            }
                        }
                    }
                }
            }, *(mNotGrantedPermissions.toTypedArray())
        )
    }

    /**
     * The title and content come from the not-show list. The result listener rechecks the whole
     * requested list, not only the not-show entries, so success needs every requested permission
     * to be granted by then.
     */
    private fun notShowRequestDialog(notShowPermissions: List<String>) {
        PermissionDialog.newInstance(
            createNotShowPermissionsTitle(notShowPermissions),
            createNotShowPermissionsContent(notShowPermissions)
        )
            .onSetAndResultListener {
                getNotGrantedPermissions(mRequestPermissions)
                getDeniedAndNotShowPermissions(mNotGrantedPermissions)
                if (mDeniedPermissions.size == 0 && mNotShowPermissions.size == 0) {
                    if (mSuccessCallback != null) {
                        mSuccessCallback?.invoke()
                    }
                } else {
                    if (mFailureCallback != null) {
                        mFailureCallback?.invoke(mDeniedPermissions, mNotShowPermissions)
                    }
                }
            }.onCancelListener {
                // Cancel receives the lists from the last classification, unchanged by anything
                // done in the dialog.
                if (mCancelCallback != null) {
                    mCancelCallback?.invoke(mDeniedPermissions, mNotShowPermissions)
                }
            }
            .show(mFragmentActivity.supportFragmentManager)
    }

    /**
     * Only camera, fine location, record audio and write external storage map to a title. When
     * several match, the last one in the list wins, and when none match the title is empty.
     */
    private fun createNotShowPermissionsTitle(notShowPermissions: List<String>): String {
        var title: String = ""
        for (permission in notShowPermissions) {
            if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                title =
                    WTApp.getInstance().getString(R.string.common_not_show_dialog_camera_title)
            }
            if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                title =
                    WTApp.getInstance().getString(R.string.common_not_show_dialog_location_title)
            }
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                title =
                    WTApp.getInstance().getString(R.string.common_not_show_dialog_record_audio_title)
            }
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                title =
                    WTApp.getInstance().getString(R.string.common_not_show_dialog_external_storage_title)
            }
        }
        return title
    }

    /**
     * Appends one paragraph for each recognised permission, formatted with the app name and ending
     * in a newline. Two matches therefore give two lines plus a trailing newline, and unrecognised
     * permissions add nothing.
     */
    private fun createNotShowPermissionsContent(notShowPermissions: List<String>): String {
        var errorMsgBuild: StringBuilder = StringBuilder()
        for (permission in notShowPermissions) {
            if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                errorMsgBuild.append(
                    WTApp.getInstance()
                        .getString(
                            R.string.common_not_show_dialog_camera_content,
                            WTApp.getInstance().getString(R.string.app_name)
                        )
                )
                errorMsgBuild.append("\n")
            }
            if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                errorMsgBuild.append(
                    WTApp.getInstance()
                        .getString(
                            R.string.common_not_show_dialog_location_content,
                            WTApp.getInstance().getString(R.string.app_name)
                        )
                )
                errorMsgBuild.append("\n")
            }
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                errorMsgBuild.append(
                    WTApp.getInstance()
                        .getString(
                            R.string.common_not_show_dialog_record_audio_content,
                            WTApp.getInstance().getString(R.string.app_name)
                        )
                )
                errorMsgBuild.append("\n")
            }
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                errorMsgBuild.append(
                    WTApp.getInstance()
                        .getString(
                            R.string.common_not_show_dialog_external_storage_content,
                            WTApp.getInstance().getString(R.string.app_name)
                        )
                )
                errorMsgBuild.append("\n")
            }
        }
        return errorMsgBuild.toString()
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for this context.
     */
    private fun checkPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun request(
        fragmentManager: FragmentManager,
        callBack: RequestPermissionFragment.CallBack,
        vararg permissions: String
    ) {
        // An empty permission list returns here without calling either callback.
        if (permissions.isNullOrEmpty()) {
            return
        }
        // Reuses a fragment already added under the class's simple name, so repeated requests
        // share one headless fragment.
        var permissionFragment = fragmentManager
            .findFragmentByTag(RequestPermissionFragment::class.java.simpleName) as RequestPermissionFragment?
        if (permissionFragment == null) {
            permissionFragment = RequestPermissionFragment()
            fragmentManager.beginTransaction()
                .add(permissionFragment, RequestPermissionFragment::class.java.simpleName)
                .commitAllowingStateLoss()
            // Runs the add right away so the fragment is attached before requestPermission is
            // called on it. commitAllowingStateLoss lets the add go through even after the
            // activity's state has been saved.
            fragmentManager.executePendingTransactions()
        }
        permissionFragment.requestPermission(callBack, *permissions)
    }
}
