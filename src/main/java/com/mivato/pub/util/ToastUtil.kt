/*
 * Shows a centered toast built from the custom layout_toast view, with the application instance as
 * context; the returned Toast lets callers cancel it early.
 */
package com.mivato.pub.util

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.mivato.common.base.BaseApplication
import com.mivato.pub.R

object ToastUtil {

    fun show(
        content: CharSequence,
        duration: Int = Toast.LENGTH_SHORT
    ): Toast {
        val toast = Toast(BaseApplication.instance)
        val view = View.inflate(BaseApplication.instance, R.layout.layout_toast, null)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        tvContent.text = content
        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = duration
        toast.show()
        return toast
    }
}
