/*
 * A settings screen that opens other screens from its rows and performs logout. It uses the shared
 * viewBinding and context of WTActivity2, and only setListener has content here. Logout runs in a
 * fixed order: the local user is logged out, the IM connection is dropped, and then the login
 * route opens.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import com.mivato.imsdk.IMSdk
import com.mivato.loginext.RouteManager
import com.mivato.me.R
import com.mivato.me.databinding.ActivityUserSettingBinding
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.UserManager
import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.contract.IUserSettingContract
import ts.MivatoWuTongAndroid.me.src.main.java.com.mivato.me.presenter.UserSettingPresenter

class UserSettingActivity :
    WTActivity2<IUserSettingContract.IView, UserSettingPresenter, ActivityUserSettingBinding>(),
    IUserSettingContract.IView {

    override fun initLayoutId(): Int = R.layout.activity_user_setting

    override fun initView() {
    }

    override fun initData() {
    }

    override fun setListener() {
        // clickWithTrigger is used for every row.
        viewBinding.llUserSafe.clickWithTrigger {
            UserSafeActivity.start(context)
        }
        viewBinding.btnLogout.clickWithTrigger {
            // Logout runs before the jump, so the login screen opens after both the user state and
            // the IM connection have been cleared.
            UserManager.SINGLETON.logout()
            IMSdk.SINGLETON.disconnect()
            RouteManager.SINGLETON.jump2Login(context)
        }
        viewBinding.llUserFeedback.clickWithTrigger {
            startActivity(Intent(this,FeedbackActivity::class.java))
        }

        viewBinding.llAbove.clickWithTrigger {
            startActivity(Intent(this,AboutActivity::class.java))
        }
    }

    companion object {
        /**
         * Lets any Context open this screen without building the Intent itself.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserSettingActivity::class.java))
        }
    }
}
