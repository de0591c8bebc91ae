/*
 * Shows a bottom-anchored, full-width action sheet for one user's card, built from a UserBean
 * passed in the arguments bundle by newInstance. initView sizes a bottom spacer and shows, hides
 * or relabels actions from the user's friend, blacklist and favorite flags. setListener wires each
 * action so that a tap runs the matching callback, if one was set, and then dismisses. Callbacks
 * live in plain fields filled by the setOn... methods, so the host should set them before the user
 * can tap.
 */
package com.mivato.contact.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.os.bundleOf
import com.mivato.contact.R
import com.mivato.im.bean.po.UserBean
import com.mivato.pub.base.WTDialogFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.AlmostUtils

class VisitingCardOperationDialog : WTDialogFragment() {

    /**
     * Each view is looked up on first access, so none may be touched before the layout from
     * initLayoutId has been inflated.
     */
    private val tvVisitingCarrOperationDelete by lazy { findViewByID(R.id.tv_visiting_carr_operation_delete) as TextView }
    private val tvVisitingCarrOperationBlacklist by lazy { findViewByID(R.id.tv_visiting_carr_operation_blacklist) as TextView }
    private val tvVisitingCarrOperationReport by lazy { findViewByID(R.id.tv_visiting_carr_operation_report) as TextView }
    private val tvVisitingCarrOperationRemark by lazy { findViewByID(R.id.tv_visiting_carr_operation_remark) as TextView }
    private val tvVisitingCarrOperationStar by lazy { findViewByID(R.id.tv_visiting_carr_operation_star) as TextView }
    private val tvVisitingCarrOperationShare by lazy { findViewByID(R.id.tv_visiting_carr_operation_share) as TextView }
    private val tvVisitingCarrOperationCancel by lazy { findViewByID(R.id.tv_visiting_carr_operation_cancel) as TextView }
    private val vVisitingPlaceholder by lazy { findViewByID<View>(R.id.v_visiting_placeholder) }
    /**
     * Falls back to an empty UserBean when no arguments were set, so the flag checks below then
     * compare that bean's default values.
     */
    private val userProfile by lazy { arguments?.getParcelable<UserBean>(USER_PRO_FILE) ?: UserBean() }
    override fun initLayoutId(): Int {
        return R.layout.activity_visiting_card_operation
    }

    private var onDeleteListener: (() -> Unit)? = null
    /**
     * The Boolean passed to the blacklist and star callbacks is the user's current state, not the
     * requested one, so the caller decides which way to toggle.
     */
    private var onBlackListener: ((Boolean) -> Unit)? = null
    private var onReportListener: (() -> Unit)? = null
    private var onRemarkListener: (() -> Unit)? = null
    private var onStarListener: ((Boolean) -> Unit)? = null
    private var onShareListener: (() -> Unit)? = null

    override fun initView() {
        //当前没有好友关系 delete和start隐藏
        //是不是好友、是不是黑名单
        vVisitingPlaceholder.layoutParams.height = AlmostUtils.getCurrentNavigationBarHeight(activity)
        setVisibility()
    }

    override fun initData() {

    }

    companion object {
        private const val USER_PRO_FILE = "UserProfile"
        fun newInstance(userProfile: UserBean) =
            VisitingCardOperationDialog().apply {
                arguments = bundleOf(USER_PRO_FILE to userProfile)
            }
    }

    override fun setListener() {
        tvVisitingCarrOperationDelete.clickWithTrigger {
            onDeleteListener?.invoke()
            // Dismisses after the callback whether or not one was set.
            dismiss()
        }
        tvVisitingCarrOperationBlacklist.clickWithTrigger {
            // For example, isBlack of 1 passes true, meaning the user is already blacklisted; any
            // other value passes false.
            onBlackListener?.invoke(userProfile.isBlack == 1)
            dismiss()
        }
        tvVisitingCarrOperationReport.clickWithTrigger {
            onReportListener?.invoke()
            dismiss()
        }
        tvVisitingCarrOperationRemark.clickWithTrigger {
            onRemarkListener?.invoke()
            dismiss()
        }
        tvVisitingCarrOperationStar.clickWithTrigger {
            onStarListener?.invoke(userProfile.isFavorite == 1)
            dismiss()
        }
        tvVisitingCarrOperationShare.clickWithTrigger {
            onShareListener?.invoke()
            dismiss()
        }
        tvVisitingCarrOperationCancel.clickWithTrigger {
            dismiss()
        }
    }

    /**
     * Report and remark are never changed here, so they keep the visibility set in the layout. An
     * isFriend of 0 hides delete, star and share; any other value shows them.
     */
    private fun setVisibility() {
        if (userProfile.isFriend == 0) {
            tvVisitingCarrOperationDelete.visibility = View.GONE
            tvVisitingCarrOperationStar.visibility = View.GONE
            tvVisitingCarrOperationShare.visibility = View.GONE
            // The blacklist label is chosen the same way in both branches: the remove label when
            // isBlack is 1, otherwise the add label.
            if (userProfile.isBlack == 1)
                tvVisitingCarrOperationBlacklist.text = "移出黑名单"
            else
                tvVisitingCarrOperationBlacklist.text = "移入黑名单"
        } else {
            tvVisitingCarrOperationDelete.visibility = View.VISIBLE
            tvVisitingCarrOperationStar.visibility = View.VISIBLE
            tvVisitingCarrOperationShare.visibility = View.VISIBLE
            if (userProfile.isBlack == 1)
                tvVisitingCarrOperationBlacklist.text = "移出黑名单"
            else
                tvVisitingCarrOperationBlacklist.text = "移入黑名单"

            // The star label is set only for friends, because the star action is hidden for
            // everyone else.
            if (userProfile.isFavorite == 1)
                tvVisitingCarrOperationStar.text = "取消星标"
            else
                tvVisitingCarrOperationStar.text = "星标"
        }
    }

    override fun customDialog(dialog: Dialog): Dialog {
        val window = dialog.window
        // When the dialog has no window, it is returned without gravity or size changes.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    /**
     * Passing nothing or null clears the callback, so a tap on that action then only dismisses.
     */
    fun setOnDeleteListener(onDeleteListener: (() -> Unit)? = null) {
        this.onDeleteListener = onDeleteListener
    }

    fun setOnBlackListener(onBlackListener: ((Boolean) -> Unit)? = null) {
        this.onBlackListener = onBlackListener
    }

    fun setOnReportListener(onReportListener: (() -> Unit)? = null) {
        this.onReportListener = onReportListener
    }

    fun setOnRemarkListener(onRemarkListener: (() -> Unit)? = null) {
        this.onRemarkListener = onRemarkListener
    }

    fun setOnStarListener(onStarListener: ((Boolean) -> Unit)? = null) {
        this.onStarListener = onStarListener
    }

    fun setOnShareListener(onShareListener: (() -> Unit)? = null) {
        this.onShareListener = onShareListener
    }

}
