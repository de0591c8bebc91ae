/*
 * Opens the system app-details settings page for this application and runs a callback when the
 * user comes back. The launch goes through a headless EmptyFragment, which is found or added under
 * its class simple name, so repeated calls on one activity reuse it.
 */
package com.mivato.pub.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.mivato.common.util.device.AppUtil
import com.mivato.pub.ext.EmptyFragment

/**
 * :Description: 设置界面工具类
 */
object SettingUtils {

    /**
     * 启动系统设置
     * @param context 上下文 必须是FragmentActivity的
     * @param resultOk 从系统设置返回之后的回调
     */
    fun startSetting(context: Context, resultOk: () -> Unit) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        var packageURI =
            Uri.fromParts("package", AppUtil.getPackageName(AppUtil.getApplication()), null)
        intent.data = packageURI
        // The cast throws ClassCastException for any context that is not a FragmentActivity, such
        // as an application context.
        val fragmentActivity = context as FragmentActivity
        // A fragment left by an earlier call is reused; the three-argument callback below discards
        // what settings returns and just runs resultOk.
        var emptyFragment =
            fragmentActivity.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
        if (emptyFragment == null) {
            emptyFragment = EmptyFragment()
            fragmentActivity.supportFragmentManager.beginTransaction()
                .add(emptyFragment, EmptyFragment::class.java.simpleName)
                .commitAllowingStateLoss()
            //手动调用, 防止连续调用两个相同的fragment的时候第一个没add成功第二个取到空的问题
            fragmentActivity.supportFragmentManager.executePendingTransactions()
        }
        (emptyFragment as EmptyFragment).startActivityForResult(intent) { _, _, _ ->
            resultOk()
        }
    }

}
