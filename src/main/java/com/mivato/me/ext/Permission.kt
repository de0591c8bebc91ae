/*
 * Shows a two-button dialog that cannot be cancelled, asking the user to enable file permission in
 * system settings. Confirm opens settings through SettingUtils and runs action from its callback,
 * while cancel finishes the hosting activity.
 */
package com.mivato.me.ext

import android.app.Activity
import androidx.fragment.app.FragmentActivity

import com.mivato.pub.R
import com.mivato.pub.util.SettingUtils

import unnamed.CommonDoubleButtonDialog

/**
 * 文件权限弹窗提示
 */
fun FragmentActivity.dialogForFile(action: () -> Unit) {
   val dialog = CommonDoubleButtonDialog.newInstance(
       "开启文件权限",
       "在设置-应用-${ getString(R.string.app_name)}-权限中开启文件权限 以正常使用相关功能",
       "打开", "取消"
   )
    dialog.setOnDialogListener(
        onConfirmListener = {
            dialog.context?.let { SettingUtils.startSetting(it) { action() } };true},
        onCancelListener = { (dialog.context as Activity).finish();true}
    )
    dialog.setCancel(false)
    dialog.show(supportFragmentManager)
}
