/*
 * A centred XPopup dialog for an optional upgrade, with an upgrade button and a button to
 * postpone. Each button only invokes its listener, and nothing in this class dismisses the popup.
 * Version and update text are stored by setters and copied into the views once in onCreate, so
 * they must be set before the popup is created.
 */
package com.mivato.me.popupwindow

import android.content.Context
import android.widget.TextView
import com.mivato.me.R
import com.mivato.pub.ext.clickWithTrigger
import com.lxj.xpopup.core.CenterPopupView

class AppUpgradeNormalPop(context: Context) : CenterPopupView(context) {

    private var versionName = ""
    private var updateContent = ""
    private var onNextUpgradeClickListener: (() -> Unit)? = null
    private var onUpgradeClickListener: (() -> Unit)? = null

    /**
     * Returns this for chaining; passing null leaves the button with no effect.
     */
    fun setOnNextUpgradeClickListener(onNextUpgradeClickListener: (() -> Unit)?): AppUpgradeNormalPop {
        this.onNextUpgradeClickListener = onNextUpgradeClickListener
        return this
    }

    fun setOnUpgradeClickListener(onUpgradeClickListener: (() -> Unit)?): AppUpgradeNormalPop {
        this.onUpgradeClickListener = onUpgradeClickListener
        return this
    }

    override fun getImplLayoutId(): Int = R.layout._xpopup_upgrade_normal

    override fun onCreate() {
        super.onCreate()

        val btnUpgrade = findViewById<TextView>(R.id.btn_upgrade)
        val btnNextUpgrade = findViewById<TextView>(R.id.btn_next_upgrade)
        val tvInfo = findViewById<TextView>(R.id.tv_info)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = versionName
        tvInfo.text = updateContent

        // Unlike the forced popup, this button stays enabled after a tap.
        btnUpgrade.clickWithTrigger {
            onUpgradeClickListener?.invoke()
        }
        btnNextUpgrade.clickWithTrigger {
            onNextUpgradeClickListener?.invoke()
        }
    }

    /**
     * Read only in onCreate, so later calls do not change tv_info.
     */
    fun setUpdateContent(info: String) {
        this.updateContent = info
    }

    fun setVersionName(version: String) {
        this.versionName = version
    }
}
