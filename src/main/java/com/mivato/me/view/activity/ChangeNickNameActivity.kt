/*
 * Edits the user's nickname. It is started for a result through ActivityResultUtil, with the
 * current name in the NORMAL_NICKNAME extra. Tapping the confirm button in the title bar checks
 * the trimmed input. Valid input shows the loading UI and starts a two-step request: first the
 * presenter fetches the user bean by the logged-in phone number, then getUserIdSuccess writes the
 * new name into that bean and asks the presenter to save it. On success, the trimmed name is
 * returned under NICKNAME with RESULT_CODE, and the screen finishes. Each failure callback hides
 * the loading UI.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import android.text.method.SingleLineTransformationMethod
import android.view.View
import androidx.fragment.app.FragmentManager
import com.mivato.common.util.activityresultutil.ActivityResultUtil
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.me.R
import com.mivato.me.contract.IChangeNickNameContract
import com.mivato.me.databinding.ActivityChangeNickNameBinding
import com.mivato.me.ext.setAutoStatusBar
import com.mivato.me.presenter.ChangeNickNamePresenter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTriggerCheckNet
import com.mivato.pub.ext.setTextColorExt
import com.mivato.pub.ext.showKeyboard
import com.mivato.pub.view.dialog.DialogManage
import unnamed.maxLength

class ChangeNickNameActivity :
    WTActivity2<IChangeNickNameContract.IView, ChangeNickNamePresenter, ActivityChangeNickNameBinding>(),
    IChangeNickNameContract.IView {

    companion object {
        const val NICKNAME = "nickname"

        const val NORMAL_NICKNAME = "normal_nickname"

        /**
         * Applied as the input's maximum length in initView, so at most 32 characters can be
         * typed.
         */
        const val LIMIT_NUM = 32

        /**
         * The callback receives the result through the given FragmentManager, and the name passed
         * in is pre-filled in the input.
         */
        fun start(
            nickName: String,
            fragmentManager: FragmentManager?,
            context: Context?,
            onActivityResultCallBack: OnActivityResultCallBack?
        ) {
            val intent = Intent(context, ChangeNickNameActivity::class.java)
            intent.putExtra(NORMAL_NICKNAME, nickName)
            ActivityResultUtil.startActivityForResult(
                fragmentManager,
                intent,
                onActivityResultCallBack
            )
        }


        /**
         * Returned with setResult instead of RESULT_OK, so callers must compare against this
         * value.
         */
        const val RESULT_CODE = 200
    }


    override fun initLayoutId(): Int {
        return R.layout.activity_change_nick_name
    }

    override fun initView() {
        viewBinding.tvTextNum.visibility = View.GONE
        viewBinding.etNickname.maxLength(LIMIT_NUM)
        viewBinding.titleBar.setAutoStatusBar(this)
        viewBinding.titleBar.tvRight.visibility = View.VISIBLE
        viewBinding.titleBar.tvRight.text = "确定"
        // Shows the nickname on a single line in the input.
        viewBinding.etNickname.transformationMethod = SingleLineTransformationMethod.getInstance()
    }

    override fun setListener() {
        // While the input has focus, the confirm text uses the first color, and otherwise the
        // second.
        viewBinding.etNickname.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    viewBinding.titleBar.tvRight.setTextColorExt(this, R.color.text_color_ff5a90fb)
                } else {
                    viewBinding.titleBar.tvRight.setTextColorExt(this, R.color.text_color_ffa4a8b0)
                }
            }
        viewBinding.titleBar.tvRight.clickWithTriggerCheckNet {
            val nickname = viewBinding.etNickname.text
            // Cases use the trimmed length. "   " gives 0 and shows a dialog. "a" or " a " gives 1
            // and shows a toast. Any length of 2 or more goes on to the request.
            when (nickname.trim().length) {
                0 -> {
                    DialogManage.singleButtonDialog(
                        this,
                        "提示",
                        "名字不能只为空格",
                        "确定"
                    ) { }
                    return@clickWithTriggerCheckNet
                }
                1 -> {
                    this.toastShort("请输入正确的昵称")
                    return@clickWithTriggerCheckNet
                }
                else -> {
                    showLoadingUI()
                    // The name is not saved here. The fetched bean arrives in getUserIdSuccess,
                    // which does the save.
                    presenter?.getUserBeanForId(userInfo.userPhone)
                }
            }
        }
    }

    private var nickname: String? = null
    override fun initData() {
        nickname = intent.getStringExtra(NORMAL_NICKNAME)
        viewBinding.etNickname.setText(nickname)
        viewBinding.etNickname.requestFocus()
        // The keyboard is shown 500 ms after focus is requested, not at once.
        viewBinding.etNickname.postDelayed({ viewBinding.etNickname.showKeyboard() }, 500)
    }

    /**
     * Read lazily on the first confirm, from the login manager's current login info.
     */
    private val userInfo by lazy { (IMSdk.SINGLETON.loginManager.loginInfoBean) }
    override fun changeSuccess(data: Any?) {
        hideLoadingUI()
        val intent = Intent()
        // The same trimmed text that was checked is returned, so " Tom " comes back as "Tom".
        intent.putExtra(NICKNAME, viewBinding.etNickname.text.trim().toString())
        setResult(RESULT_CODE, intent)
        finish()
    }

    override fun changeFailure(e: Exception?) {
        hideLoadingUI()
        showErrorToast(e!!)
    }

    override fun getUserIdSuccess(data: UserBean?) {
        // The change request is sent only when a bean comes back. The new name is set on that
        // fetched bean before it is passed to the presenter.
        data?.apply {
            userName = viewBinding.etNickname.text.trim().toString()
            presenter?.changeNickName(this@apply)
        }
    }

    override fun getUserIdFailure(e: Exception?) {
        hideLoadingUI()
    }

    override fun immersive() = true

}
