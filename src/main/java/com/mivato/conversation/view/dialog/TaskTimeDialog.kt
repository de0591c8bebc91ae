/*
 * A bottom-anchored dialog fragment that offers three time options, each marked by a check image,
 * and reports the pick through one of three optional callbacks. newInstance turns the current
 * option's label into clickIndex, initView shows that option's check, and setListener wires each
 * row to run its callback, dismiss the dialog and move the check to that row. Callbacks must be
 * set before a row is tapped, and a null callback is skipped.
 */
package com.mivato.conversation.view.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mivato.conversation.R
import com.mivato.pub.base.WTDialogFragment
import com.mivato.pub.util.AlmostUtils

class TaskTimeDialog : WTDialogFragment() {

    private val clTimeOne: ConstraintLayout by lazy { findViewByID(R.id.cl_time_one) }
    private val clTimeTwo: ConstraintLayout by lazy { findViewByID(R.id.cl_time_two) }
    private val clTimeThree: ConstraintLayout by lazy { findViewByID(R.id.cl_time_three) }
    private val ivTimeOne: ImageView by lazy { findViewByID(R.id.iv_time_one) }
    private val ivTimeTwo: ImageView by lazy { findViewByID(R.id.iv_time_two) }
    private val ivTimeThree: ImageView by lazy { findViewByID(R.id.iv_time_three) }
    private val tvTimeCancel: TextView by lazy { findViewByID(R.id.tv_time_cancel) }
    /**
     * Index of the preselected row, set by newInstance to 0, 1, 2 or -1. It stays 0 if the dialog
     * is built without newInstance, so the first row's check is then shown.
     */
    private var clickIndex: Int = 0
    private var onOneSetListener: (() -> Unit)? = null
    private var onTwoSetListener: (() -> Unit)? = null
    private var onThreeSetListener: (() -> Unit)? = null

    override fun initLayoutId(): Int {
        return R.layout.dialog_task_time
    }

    override fun initView() {
        // Sets the placeholder's height to the current navigation bar height. This pads the
        // bottom-anchored layout by that amount.
        findViewByID<View>(R.id.v_visiting_placeholder).layoutParams.height = AlmostUtils.getCurrentNavigationBarHeight(activity)
        // Only the preselected row's check is made visible. For -1 no branch matches, so every
        // check keeps the visibility set in the layout.
        when (clickIndex) {
            0 -> ivTimeOne.visibility = View.VISIBLE
            1 -> ivTimeTwo.visibility = View.VISIBLE
            2 -> ivTimeThree.visibility = View.VISIBLE
        }
    }

    override fun initData() {
    }

    override fun setListener() {
        // Each row handler works in the same order: it runs its own callback, dismisses the
        // dialog, shows its own check, then hides whichever of the other two checks is showing.
        clTimeOne.setOnClickListener {
            onOneSetListener?.invoke()
            dismiss()
            ivTimeOne.visibility = View.VISIBLE
            if (ivTimeTwo.isShown) {
                ivTimeTwo.visibility = View.GONE
            }
            if (ivTimeThree.isShown) {
                ivTimeThree.visibility = View.GONE
            }
        }

        clTimeTwo.setOnClickListener {
            onTwoSetListener?.invoke()
            dismiss()
            ivTimeTwo.visibility = View.VISIBLE
            if (ivTimeOne.isShown) {
                ivTimeOne.visibility = View.GONE
            }
            if (ivTimeThree.isShown) {
                ivTimeThree.visibility = View.GONE
            }
        }

        clTimeThree.setOnClickListener {
            onThreeSetListener?.invoke()
            dismiss()
            ivTimeThree.visibility = View.VISIBLE
            if (ivTimeTwo.isShown) {
                ivTimeTwo.visibility = View.GONE
            }
            if (ivTimeOne.isShown) {
                ivTimeOne.visibility = View.GONE
            }
        }

        tvTimeCancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Anchors the window to the bottom of the screen, at full width and content height. If the
     * dialog has no window, these settings are skipped and the dialog is returned unchanged.
     */
    override fun customDialog(dialog: Dialog): Dialog {
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    companion object {

        /**
         * Maps the label of the current option to clickIndex. The three known labels give 0, 1 and
         * 2, and any other text gives -1, so no check is shown when the dialog opens.
         */
        fun newInstance(text: String): TaskTimeDialog {
            val taskTimeDialog = TaskTimeDialog()
            taskTimeDialog.clickIndex = when (text) {
                "执行一次" -> 0
                "执行两次" -> 1
                "执行三次" -> 2
                else -> -1
            }
            return taskTimeDialog
        }
    }

    /**
     * Each setter stores the callback its row will run. Calling it with no argument stores null,
     * which clears that callback.
     */
    fun setOnOneSetListener(onOneSetListener: (() -> Unit)? = null) {
        this.onOneSetListener = onOneSetListener
    }

    fun setOnTwoSetListener(onTwoSetListener: (() -> Unit)? = null) {
        this.onTwoSetListener = onTwoSetListener
    }

    fun setOnThreeSetListener(onThreeSetListener: (() -> Unit)? = null) {
        this.onThreeSetListener = onThreeSetListener
    }
}
