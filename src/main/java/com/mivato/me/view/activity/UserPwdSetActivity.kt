/*
 * Lets the user choose a new password on a screen opened through start with a phone number and a
 * code, which initData reads back from the intent extras. Typing toggles the clear and show icons
 * and enables the title-bar confirm button. Confirming validates the password, derives two MD5 hex
 * digests from phone and password, and hands them to the presenter with the login id and code. The
 * presenter answers through setSuccess or setFailure, while a global layout listener infers
 * keyboard show and hide from changes in window height and moves focus on the field to match.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewTreeObserver
import com.mivato.imsdk.IMSdk
import com.mivato.me.R
import com.mivato.me.contract.IUserPwdSetContract
import com.mivato.me.databinding.ActivityUserPwdSetBinding
import com.mivato.me.presenter.UserPwdSetPresenter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTriggerCheckNet
import com.mivato.pub.ext.hideKeyboard
import com.mivato.pub.ext.setTextColorExt
import com.mivato.pub.ext.showKeyboard
import com.mivato.pub.util.CountDownManager
import com.mivato.pub.view.dialog.DialogManage
import com.brilerix.ticommon.tiutil.TiHelperDigest
import com.brilerix.ticommon.tiutil.TiHelperHex
import com.brilerix.ticommon.tiutil.TiUtil
import unnamed.inhibitInputBlank
import unnamed.maxLength

/**
 * 设置密码Activity
 */
class UserPwdSetActivity :
    WTActivity2<IUserPwdSetContract.IView, UserPwdSetPresenter, ActivityUserPwdSetBinding>(),
    IUserPwdSetContract.IView {

    /**
     * Both are filled only in initData from the intent; phone is mixed into both digests and
     * smsCode is passed to the presenter unchanged.
     */
    private var phone: String? = null
    private var smsCode: String? = null
    /**
     * Evaluated on first access, which is the confirm click, so the id is whatever login state the
     * SDK holds at that moment.
     */
    private val loginInfo by lazy {
        IMSdk.SINGLETON.loginManager.loginInfoBean
    }

    override fun initLayoutId() = R.layout.activity_user_pwd_set

    override fun initView() {
        viewBinding.etPwd.inhibitInputBlank()
        // Confirm starts disabled because the field starts empty; only the text watcher enables
        // it.
        viewBinding.titleBar.tvRight.isEnabled = false
        viewBinding.etPwd.maxLength(PWD_MAX_LENGTH)

        viewBinding.etPwd.findFocus()
        // The keyboard request is posted 500 ms later instead of being made directly inside
        // initView.
        viewBinding.etPwd.postDelayed({
            viewBinding.etPwd.showKeyboard()
        }, 500)
    }

    override fun setListener() {
        viewBinding.etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable?) {
                edit?.let {
                    // An empty field hides both icons, greys the confirm text and disables it; any
                    // non-empty length reverses all four, so the button state tracks whether there
                    // is text.
                    if (viewBinding.etPwd.length() < 1) {
                        viewBinding.ivClearPwd.visibility = View.GONE
                        viewBinding.ivShowPwd.visibility = View.GONE
                        viewBinding.titleBar.tvRight.setTextColorExt(
                            this@UserPwdSetActivity,
                            R.color.text_color_ffc1c5cc
                        )
                        viewBinding.titleBar.tvRight.isEnabled = false
                    } else {
                        viewBinding.ivClearPwd.visibility = View.VISIBLE
                        viewBinding.ivShowPwd.visibility = View.VISIBLE
                        viewBinding.titleBar.tvRight.setTextColorExt(
                            this@UserPwdSetActivity,
                            R.color.text_color_ff5a90fb
                        )
                        viewBinding.titleBar.tvRight.isEnabled = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The clear icon shows only while the field both has focus and holds text; ivPwd and the
        // divider use selected state to mirror focus.
        viewBinding.etPwd.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (viewBinding.etPwd.text.length > 0) {
                    viewBinding.ivClearPwd.visibility = View.VISIBLE
                } else {
                    viewBinding.ivClearPwd.visibility = View.GONE
                }
            } else {
                viewBinding.ivClearPwd.visibility = View.GONE
            }
            viewBinding.ivPwd.isSelected = hasFocus
            viewBinding.viewPwdDivider.isSelected = hasFocus
        }
        viewBinding.ivClearPwd.setOnClickListener {
            // Clearing fires the text watcher, which then hides the icons and disables confirm.
            viewBinding.etPwd.setText("")
        }

        viewBinding.ivShowPwd.setOnClickListener {
            // Flipping the selected state drives both the icon's look and the transformation
            // chosen below.
            viewBinding.ivShowPwd.isSelected = viewBinding.ivShowPwd.isSelected != true
            if (viewBinding.ivShowPwd.isSelected) {
                // 显示密码
                viewBinding.etPwd.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                // 隐藏密码
                viewBinding.etPwd.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            viewBinding.etPwd.setSelection(viewBinding.etPwd.text.length)
        }
        viewBinding.titleBar.tvRight.clickWithTriggerCheckNet {
            val password = viewBinding.etPwd.text.trim().toString()
            // 6-20位，不含空白和汉字，至少包含两类字符
            if (!password.matches(Regex("^(?!^[0-9]+\$)(?!^[A-Za-z]+\$)(?!^[^A-Za-z0-9]+\$)^[^\\s\\u4e00-\\u9fa5]{6,20}"))) {
                viewBinding.etPwd.hideKeyboard()
                DialogManage.singleButtonDialog(
                    this,
                    "提示",
                    "密码必须是6-20字符，至少包含字母/数字/符号2种以上组合",
                    "确定"
                ) {
                }
                // When validation fails, nothing is sent and the field keeps its text.
                return@clickWithTriggerCheckNet
            }
            // The login digest hashes the phone, a colon, then the password with a domain suffix;
            // the sync digest moves the suffix onto the phone, so the two hex strings differ for
            // the same input.
            val secretPwdLogin =
                TiHelperHex.getHexString(
                    TiHelperDigest.md5(
                        TiUtil.getBytes(
                            phone.toString() + ":" + "$password@mivato.com"
                        )
                    )
                )
            val secretPwdSync =
                TiHelperHex.getHexString(
                    TiHelperDigest.md5(
                        TiUtil.getBytes(
                            phone.toString() + "@mivato.com" + ":" + password
                        )
                    )
                )
            // Loading stays visible until the presenter calls setSuccess or setFailure, each of
            // which hides it.
            showLoadingUI()
            // smsCode!! throws if the code extra is absent; start always puts one.
            presenter?.setPassword(
                secretPwdLogin,
                loginInfo.id,
                smsCode!!,
                secretPwdSync
            )
        }

        val rootView = viewBinding.etPwd.rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // This is the baseline visible height; 0 means not yet measured, so the first layout
            // only records it.
            private var mRootViewVisibleHeight = 0

            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.height()
                if (mRootViewVisibleHeight == 0) {
                    mRootViewVisibleHeight = visibleHeight
                    return
                }

                // Changes of 200 px or less in either direction fall through all checks and keep
                // the old baseline.
                if (mRootViewVisibleHeight == visibleHeight) {
                    return
                }

                // 根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - mRootViewVisibleHeight > 200) {
                    mRootViewVisibleHeight = visibleHeight
                    viewBinding.etPwd.clearFocus()
                    return
                }

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (mRootViewVisibleHeight - visibleHeight > 200) {
                    mRootViewVisibleHeight = visibleHeight
                    viewBinding.etPwd.requestFocus()
                    return
                }
            }
        })
    }

    override fun initData() {
        phone = intent.getStringExtra(PHONE)
        smsCode = intent.getStringExtra(CODE)
    }

    /**
     * data is a result code: 11 and 12 only show a toast and leave the screen open for another
     * attempt; any other value, including null, is treated as success.
     */
    override fun setSuccess(data: Byte?) {
        hideLoadingUI()
        viewBinding.etPwd.hideKeyboard()
        viewBinding.etPwd.clearFocus()
        if (data == 11.toByte()) {
            toastShort("与旧密码相同")
        } else if (data == 12.toByte()) {
            toastShort("密码设置失败")
        } else {
            toastShort("设置成功")
            // After finishing, UserSafeActivity is started with single-top and the shared
            // countdown is released.
            finish()
            UserSafeActivity.start(context)
            CountDownManager.SINGLETON.release()
        }
    }

    /**
     * Clearing the field on failure also disables confirm again through the text watcher.
     */
    override fun setFailure(e: Exception?) {
        hideLoadingUI()
        viewBinding.etPwd.clearFocus()
        viewBinding.etPwd.setText(null)
    }

    companion object {
        private const val PHONE = "phone"
        private const val CODE = "code"
        private const val PWD_MAX_LENGTH = 20
        /**
         * Both extras are required by this signature; initData reads them back under the same
         * keys.
         */
        fun start(context: Context, phone: String, code: String) {
            val intent = Intent(context, UserPwdSetActivity::class.java)
            intent.putExtra(PHONE, phone)
            intent.putExtra(CODE, code)
            context.startActivity(intent)
        }
    }
}
