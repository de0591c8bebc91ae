/*
 * Bottom-anchored dialog fragment that offers to save a picture or cancel. customDialog pins the
 * window to the bottom at full width, and initView sizes a spacer to the navigation bar height.
 * setListener wires save to the optional callback from setOnSaveListener and then dismisses, while
 * cancel only dismisses.
 */
package com.mivato.contact.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mivato.contact.R
import com.mivato.pub.base.WTDialogFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.AlmostUtils

class SavePictureDialog : WTDialogFragment() {
    
    private var onSaveListener: (() -> Unit)? = null
    
    private val tvDialogSavePicture by lazy {
        findViewByID<TextView>(R.id.tv_dialog_save_picture)
    }
    
    private val tvDialogSavePictureCancel by lazy {
        findViewByID<TextView>(R.id.tv_dialog_save_picture_cancel)
    }
    
    private val vDialogPlaceholder by lazy {
        findViewByID<View>(R.id.v_dialog_placeholder)
    }
    
    override fun initLayoutId(): Int = R.layout.dialog_save_picture
    
    override fun initView() {
        // The spacer's layout params are changed in place, so the content ends one navigation-bar
        // height above the screen bottom.
        vDialogPlaceholder.layoutParams.height =
            AlmostUtils.getCurrentNavigationBarHeight(activity)
    }
    
    override fun initData() {
    
    }
    
    override fun setListener() {
        tvDialogSavePicture.clickWithTrigger {
            onSaveListener?.invoke()
            dismiss()
        }
        tvDialogSavePictureCancel.clickWithTrigger {
            dismiss()
        }
    }
    
    override fun customDialog(dialog: Dialog): Dialog {
        // If there is no window, the dialog is returned unchanged, without bottom gravity or full
        // width.
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        return dialog
    }
    
    companion object {
        
        /**
         * Takes no arguments, so the save callback must be set afterwards with setOnSaveListener.
         */
        fun newInstance(): SavePictureDialog {
            return SavePictureDialog()
        }
    }
    
    /**
     * Passing null, or no argument, clears any earlier callback. After that, save only dismisses.
     */
    fun setOnSaveListener(onSaveListener: (() -> Unit)? = null) {
        this.onSaveListener = onSaveListener
    }
}
