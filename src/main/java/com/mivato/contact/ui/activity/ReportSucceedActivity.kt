/*
 * Shows a confirmation after a report succeeds. Both the back icon and the confirm button only
 * close the screen. ReportActivity finishes itself before starting this one, so closing returns
 * past the report form.
 */
package com.mivato.contact.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.pub.ext.clickWithTrigger

/**
 * @description 举报成功界面
 */
class ReportSucceedActivity : WTMVVMActivity<AbsMVVMViewModel>() {

    private val ivReportSucceedBack by lazy { findViewById<ImageView>(R.id.iv_report_succeed_back) }
    private val tvReportSucceedSubmit by lazy { findViewById<TextView>(R.id.tv_report_succeed_submit) }
    override fun initLayout(): Int? = R.layout.activity_report_succeed
    override fun initStatusBarColor(): Int? = ContextCompat.getColor(mContext, R.color.bg_color_ffffffff)

    override fun initStatusBarDark(): Boolean? = true

    override fun initListener() {
        ivReportSucceedBack.clickWithTrigger {
            finish()
        }
        // The confirm button does the same as the back icon.
        tvReportSucceedSubmit.clickWithTrigger {
            finish()
        }
    }
    companion object {
        /**
         * Passes no extras, so this screen carries nothing about the report that was submitted.
         */
        fun start(content: Context) {
            val intent = Intent(content, ReportSucceedActivity::class.java)
            content.startActivity(intent)
        }
    }
}
