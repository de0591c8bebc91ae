/*
 * A centred XPopup dialog for a forced upgrade that shows a version label, update notes and a
 * single upgrade button. The setters only store values in fields, and onCreate copies them into
 * the views once, so they must be called before the popup is created. A tap runs the listener and
 * then disables and greys the button. enableUpgrade restores it.
 */
package com.mivato.me.popupwindow

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mivato.me.R
import com.mivato.pub.ext.clickWithTrigger
import com.lxj.xpopup.core.CenterPopupView

class AppUpgradeForcePop(context: Context) : CenterPopupView(context) {

    /**
     * Read only in onCreate, so setting it after the popup is created leaves tv_version unchanged.
     */
    private var versionName = ""

    private var updateContent = ""
    private var onUpgradeClickListener: (() -> Unit)? = null

    /**
     * Returns this so it can be chained with the other setters; passing null makes a tap do
     * nothing beyond disabling the button.
     */
    fun setOnUpgradeClickListener(onUpgradeClickListener: (() -> Unit)?): AppUpgradeForcePop {
        this.onUpgradeClickListener = onUpgradeClickListener
        return this
    }

    override fun getImplLayoutId(): Int = R.layout._xpopup_upgrade_force

    override fun onCreate() {
        super.onCreate()

        val btnUpgrade = findViewById<TextView>(R.id.btn_upgrade)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        val tvInfo = findViewById<TextView>(R.id.tv_info)
        tvVersion.text = versionName
        tvInfo.text = updateContent

        // The listener runs before the button is disabled, so a listener that calls enableUpgrade
        // synchronously still ends with the button disabled.
        btnUpgrade.clickWithTrigger {
            onUpgradeClickListener?.invoke()
            it.isEnabled = false
            it.setTextColor(ContextCompat.getColor(context, R.color.text_color_ffa4a8b0))
        }
    }

    /**
     * Offers the upgrade button again after a failed download.
     */
    fun enableUpgrade() {
        // The ?. turns this into a no-op when btn_upgrade is not found.
        findViewById<TextView>(R.id.btn_upgrade)?.apply {
            isEnabled = true
            setTextColor(ContextCompat.getColor(context, R.color.text_color_ff5a90fb))
        }
    }

    fun setUpdateContent(info: String) {
        this.updateContent = info
    }

    fun setVersionName(version: String) {
        this.versionName = version
    }
}
