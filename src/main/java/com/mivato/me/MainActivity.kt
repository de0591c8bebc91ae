/*
 * Runs an SMS login on startup with a fixed region, phone number and code, then shows the profile
 * screen. The calls are chained: the login request is sent only after the SMS code request
 * succeeds. A successful login records the session in UserManager, connects the IM SDK, shows a
 * toast and adds MeFragment to the container. Either failure is only logged, leaving the container
 * empty.
 */
package com.mivato.me

import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.me.databinding.ActivityMainBinding
import com.mivato.me.view.fragment.MeFragment
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.UserManager

class MainActivity :
    WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityMainBinding>() {
    override fun initData() {
        IMSdk.SINGLETON.loginManager.sendSms(
            this, "CN", "8610000000000",
            object : IMCallback<Int?> {
                override fun onSuccess(data: Int?) {
                    ShowLogUtil.error("获取验证码成功")
                    IMSdk.SINGLETON.loginManager.smsLogin(
                        context,
                        "CN", "8610000000000", "1234",
                        object : IMCallback<LoginInfoBean?> {
                            override fun onSuccess(data: LoginInfoBean?) {
                                // Stores the login manager's own loginInfoBean rather than the
                                // callback's data argument.
                                UserManager.SINGLETON.logon(IMSdk.SINGLETON.loginManager.loginInfoBean)
                                IMSdk.SINGLETON.connect(true)
                                ToastUtil.show("登录成功")
                                meFragment = MeFragment.newInstance()
                                // The fragment is added from the login callback, so it appears
                                // only after both network steps succeed.
                                supportFragmentManager.beginTransaction().add(R.id.container, meFragment).commit()
                            }

                            override fun onFailure(e: Exception?) {
                                ShowLogUtil.error("登录失败$e")
                            }
                        }
                    )
                }

                override fun onFailure(e: Exception?) {
                    ShowLogUtil.error("获取验证码失败")
                }
            }
        )


    }

    override fun initView() {
    }

    override fun setListener() {
    }

    /**
     * Assigned only in the login success callback; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var meFragment: MeFragment
}
