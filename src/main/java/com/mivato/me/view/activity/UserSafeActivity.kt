/*
 * Shows the logged-in user's phone number and whether a login password exists, refreshing both
 * from the SDK's login info on every onResume. Tapping the password row opens the change screen
 * when a password is set, and otherwise opens UserPwdSetActivity with an empty code.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import com.mivato.imsdk.IMSdk
import com.mivato.me.R
import com.mivato.me.databinding.ActivityUserSafeBinding
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTrigger
import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.contract.IUserSafeContract
import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.presenter.UserSafePresenter

/**
 * 账号安全Activity
 */
class UserSafeActivity :
    WTActivity2<IUserSafeContract.IView, UserSafePresenter, ActivityUserSafeBinding>(),
    IUserSafeContract.IView {
    /**
     * This stays null until the first onResume, and null is not equal to NOTSET_PWD, so a tap
     * before then would take the change-screen branch.
     */
    private var status: Int? = null
    override fun initLayoutId() = R.layout.activity_user_safe
    override fun initData() {
    }

    override fun initView() {
    }

    private val userInfo by lazy {
        IMSdk.SINGLETON.loginManager.loginInfoBean
    }

    override fun setListener() {
        viewBinding.llSetPwd.clickWithTrigger {
            // The phone number is read from the displayed text that onResume sets.
            if (status != NOTSET_PWD) {
                UserPwdChangeActivity.start(context, viewBinding.tvPhoneNumber.text.trim().toString())
            } else {
                UserPwdSetActivity.start(context, viewBinding.tvPhoneNumber.text.trim().toString(), "")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewBinding.tvPhoneNumber.text = userInfo.userPhone
        // A null LoginPassword is the only case counted as not set.
        if (userInfo.LoginPassword == null) {
            viewBinding.tvSetPwd.text = "未设置"
            status = NOTSET_PWD
        } else {
            viewBinding.tvSetPwd.text = "已设置"
            status = SET_PWD
        }
    }

    companion object {
        private const val NOTSET_PWD = 0
        private const val SET_PWD = 1
        fun start(context: Context) {
            val intent = Intent(context, UserSafeActivity::class.java)
            // Single-top reuses an instance already at the top rather than stacking another, and
            // onResume then refreshes the shown state.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }
}
