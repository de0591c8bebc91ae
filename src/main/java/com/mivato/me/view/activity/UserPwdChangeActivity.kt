/*
 * Runs the SMS check that comes before changing the login password. The user confirms sending a
 * code to the masked phone number, and the presenter sends it. A shared countdown then controls
 * whether the countdown row, the send button or the resend button is shown. Once the code field
 * holds its full length, the title bar's right text submits it. The presenter reports back through
 * the four success and failure methods, and a correct code opens UserPwdSetActivity. Because the
 * countdown comes from a singleton, its state outlives this activity, so onResume rebuilds the UI
 * from it.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import androidx.core.view.isVisible
import com.mivato.common.util.CountDownHelper
import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.me.R
import com.mivato.me.contract.IUserPwdChangeContract
import com.mivato.me.databinding.ActivityUserPwdChangeBinding
import com.mivato.me.presenter.UserPwdChangePresenter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTriggerCheckNet
import com.mivato.pub.ext.setTextColorExt
import com.mivato.pub.ext.showKeyboard
import com.mivato.pub.util.CountDownManager
import com.mivato.pub.util.ToastUtil
import com.mivato.imsdk.IMSdk
import unnamed.CommonDoubleButtonDialog

class UserPwdChangeActivity :
    WTActivity2<IUserPwdChangeContract.IView, UserPwdChangePresenter, ActivityUserPwdChangeBinding>(),
    IUserPwdChangeContract.IView {


   /**
    * Read from the intent in onResume. It is unwrapped with !! in the send dialog and in
    * checkSmsSuccess, so both need the extra to have been passed.
    */
   private var phone: String? = null

    /**
     * Read from the SDK's login manager on first access; its id is what both presenter calls send.
     */
    val userInfo:LoginInfoBean by lazy {
        IMSdk.SINGLETON.loginManager.loginInfoBean
    }

    /**
     * Taken from a singleton manager, so a countdown started on an earlier visit keeps running and
     * is seen here as running, paused or stopped.
     */
    private val countDownHelper: CountDownHelper by lazy {
        CountDownManager.SINGLETON.countDownHelper
    }

    /**
     * True only for a fresh start: initData reads the extra, which start() always sets to true,
     * and onPause turns it false. onResume unwraps it with !!, so initData must run first.
     */
    private var toStart: Boolean? = null

    /**
     * Bound to the main looper so the delayed focus and keyboard work below runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())


    companion object {
        const val PHONE = "phone"
        const val TIME_START: String = "time_start"
        // Always sets TIME_START to true, so a screen opened this way shows the send button while
        // the countdown is stopped.
        fun start(context: Context, phone: String) {
            val intent = Intent(context, UserPwdChangeActivity::class.java)
            intent.putExtra(PHONE, phone)
            intent.putExtra(TIME_START, true)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // Starts the submit text in the inactive colour until the code is complete.
        viewBinding.titleBar.tvRight.setTextColorExt(this, R.color.text_color_ffa4a8b0)
    }

    override fun setListener() {
        viewBinding.btnResend.clickWithTriggerCheckNet {
            showLoadingUI()
            presenter?.sendSmsCode(userInfo.id)
        }
        // Uses the first length filter set on the code field, or 4 if it has none. Both the colour
        // change and the submit check compare against this value.
        val maxLength = viewBinding.etCheckCode.filters.filterIsInstance<InputFilter.LengthFilter>()
            .map { it.max }.firstOrNull() ?: 4
        viewBinding.etCheckCode.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // The active colour shows only at exactly maxLength characters; deleting one
                // character turns it back.
                if (editable != null && editable.length == maxLength) {
                    viewBinding.titleBar.tvRight.setTextColorExt(
                        this@UserPwdChangeActivity,
                        R.color.text_color_ff5a90fb
                    )
                } else {
                    viewBinding.titleBar.tvRight.setTextColorExt(this@UserPwdChangeActivity, R.color.text_color_ffa4a8b0)
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }
        })

        // Both listeners replace any set by an earlier instance on the shared helper. Each tick
        // shows the countdown, hides both send buttons and enables the input.
        countDownHelper.setOnTickListener {
            viewBinding.llCountDown.isVisible = true
            viewBinding.btnResend.isVisible = false
            viewBinding.btnSend.isVisible = false
            // Divides the tick value by 1000 and appends S for the countdown label.
            val time = "${it / 1000}S"
            viewBinding.tvPhoneNumber.text = "验证码已经发送到你的手机  $phone"
            viewBinding.etCheckCode.isEnabled = true
            viewBinding.tvCountDown.text = time
        }.setOnFinishListener {
            viewBinding.llCountDown.isVisible = false
            viewBinding.btnResend.isVisible = true
            viewBinding.etCheckCode.isEnabled = false
            viewBinding.etCheckCode.isFocusable = false
            viewBinding.etCheckCode.isFocusableInTouchMode = false
        }

        viewBinding.titleBar.tvRight.clickWithTriggerCheckNet {
            // Submits only when the code has the field's full length; otherwise the tap does nothing.
            if (viewBinding.etCheckCode.length() == maxLength) {
                presenter?.checkSmsCode(userInfo.id, viewBinding.etCheckCode.text?.trim().toString())
            }
        }

        // Opens a confirmation dialog that cannot be cancelled before the first send. Only its
        // confirm action sends the code, and both actions return true.
        viewBinding.btnSend.clickWithTriggerCheckNet {
            val dialog = CommonDoubleButtonDialog.newInstance(
                    "更改登录密码",
                    "将给手机${phone!!.phoneToStar()}发送验证码",
                    "确定",
                    "取消")
            dialog.setOnDialogListener({
                showLoadingUI()
                presenter?.sendSmsCode(userInfo.id)
                true
            }, {
                true
            })

            dialog.setCancel(false)
            dialog.show(supportFragmentManager)
        }
    }

    override fun initData() {
        viewBinding.llCountDown.isVisible = true
        // Defaults to false when the activity was not opened through start().
        toStart = intent.getBooleanExtra(TIME_START, false)

    }

    override fun sendSuccess(data: Any?) {
        showContentUI()
        // Focus and the keyboard come 500 ms later on the main handler, after the loading UI is
        // swapped for content.
        mHandler.postDelayed({
            viewBinding.etCheckCode.isEnabled = true
            viewBinding.etCheckCode.isFocusable = true;
            viewBinding.etCheckCode.isFocusableInTouchMode = true;
            viewBinding.etCheckCode.requestFocus()
            viewBinding.etCheckCode.showKeyboard()
        }, 500)
        viewBinding.llCountDown.isVisible = true
        viewBinding.btnResend.isVisible = false
        // A stopped countdown starts fresh and a paused one restarts; one already running is left
        // alone.
        if (countDownHelper.isStop()) {
            countDownHelper.start()
        } else if (countDownHelper.isPause()) {
            countDownHelper.restart()
        }
    }

    /**
     * Hides the send button as well, so a failed first send leaves only resend.
     */
    override fun sendFailure(e: Exception) {
        hideLoadingUI()
        viewBinding.llCountDown.isVisible = false
        viewBinding.btnSend.isVisible = false
        viewBinding.btnResend.isVisible = true
    }

    override fun checkSmsSuccess(data: Any?) {
        // Passes the trimmed code on to the next screen, then closes this one.
        UserPwdSetActivity.start(context, phone!!, viewBinding.etCheckCode.text?.trim().toString())
        finish()
    }

    override fun checkSmsFailure(e: Exception) {
        hideLoadingUI()
        ToastUtil.show("验证码不正确")
        // Clears the wrong code and makes the field focusable again before the keyboard reappears.
        viewBinding.etCheckCode.setText(null)
        viewBinding.etCheckCode.isFocusable = true;
        viewBinding.etCheckCode.isFocusableInTouchMode = true;
        viewBinding.etCheckCode.postDelayed({
            viewBinding.etCheckCode.showKeyboard()
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        if (loadingDialog != null) {
            hideLoadingUI()
        }
        // The three checks below are written so each singleton state picks its own branch.
        phone = intent.getStringExtra(PHONE)
        if (countDownHelper.isPause()) {//已经发送过了
            viewBinding.llCountDown.isVisible = false
            viewBinding.btnSend.isVisible = true
            viewBinding.tvPhoneNumber.text = "验证码将发送到你的手机  $phone"
        }

        if (countDownHelper.isStop()) {//是否结束
            viewBinding.tvPhoneNumber.text = "验证码将发送到你的手机  $phone"
            // On a fresh entry the confirm-first send button is shown; after a pause, resend is
            // offered directly.
            if (toStart!!) {
                viewBinding.llCountDown.isVisible = false
                viewBinding.btnResend.isVisible = false
                viewBinding.btnSend.isVisible = true
            } else {
                viewBinding.llCountDown.isVisible = false
                viewBinding.btnResend.isVisible = true
            }
        }

        // The countdown is still running from an earlier send, so the input is re-enabled and
        // focused after 500 ms.
        if (!countDownHelper.isStop() && !countDownHelper.isPause()) { //在倒计时中
            mHandler.postDelayed({
                viewBinding.etCheckCode.isFocusable = true;
                viewBinding.etCheckCode.isEnabled = true
                viewBinding.etCheckCode.isFocusableInTouchMode = true;
                viewBinding.etCheckCode.requestFocus()
                viewBinding.etCheckCode.showKeyboard()
                viewBinding.tvPhoneNumber.text = "验证码已经发送到你的手机  $phone"
            }, 500)
        }
    }

    override fun onPause() {
        super.onPause()
        // Makes a later onResume with a stopped countdown show the resend button.
        toStart = false
    }

    override fun onDestroy() {
        // Swaps in empty listeners so the singleton stops updating this destroyed activity's
        // views.
        countDownHelper.setOnTickListener { }.setOnFinishListener { }
        super.onDestroy()
    }

    override fun initLayoutId() = R.layout.activity_user_pwd_change
    // Masks the middle of the number, e.g. 123****4567
    private fun String?.phoneToStar(): String {
        if (this.isNullOrEmpty()) return ""
        // Keeps all but the last eight characters and the last four. An 11-digit number keeps 3
        // and 4 and replaces the middle 4 with asterisks.
        val startNum = this.substring(0, this.length - 8)
        val endNum = this.substring(this.length - 4, this.length)
        return "${startNum}****${endNum}"
    }
}
