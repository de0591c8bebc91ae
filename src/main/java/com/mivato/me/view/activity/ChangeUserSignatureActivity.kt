/*
 * Lets the signed-in user edit their signature. The screen is launched with the current signature
 * through an activity-result helper, and it prefills and focuses a single-line editor capped at 40
 * characters. Saving takes two presenter round-trips. The confirm click fetches the user's record
 * by phone, then getUserBeanSuccess writes the trimmed text into that record and asks the
 * presenter to change it. changeSuccess then returns the trimmed text under USERSIGNTURE with
 * result code 200 and finishes.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import android.text.method.SingleLineTransformationMethod
import android.view.View
import com.mivato.common.util.activityresultutil.ActivityResultUtil
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack
import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.me.R
import com.mivato.me.contract.IChangeUserSignatureContract
import com.mivato.me.databinding.ActivityChangeUserSignatureBinding
import com.mivato.me.ext.setAutoStatusBar
import com.mivato.me.presenter.ChangeUserSignaturePresenter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTriggerCheckNet
import com.mivato.pub.ext.setTextColorExt
import com.mivato.pub.ext.showKeyboard
import androidx.fragment.app.FragmentManager
import unnamed.inhibitInputWrap
import unnamed.maxLength

class ChangeUserSignatureActivity :
    WTActivity2<IChangeUserSignatureContract.IView, ChangeUserSignaturePresenter, ActivityChangeUserSignatureBinding>(),
    IChangeUserSignatureContract.IView {

    companion object {
        const val NORMAL_USERSIGNTURE = "normal_usersignture"
        const val USERSIGNTURE = "usersignture"
        const val LIMIT_NUM = 40
        const val RESULT_CODE = 200

        /**
         * Stores the current signature under NORMAL_USERSIGNTURE so initData can prefill it; the
         * callback receives the result that changeSuccess sets.
         */
        fun start(
            userSignture: String,
            fragmentManager: FragmentManager,
            context: Context,
            onActivityResultCallBack: OnActivityResultCallBack
        ) {
            val intent = Intent(context, ChangeUserSignatureActivity::class.java)
            intent.putExtra(NORMAL_USERSIGNTURE, userSignture)
            ActivityResultUtil.startActivityForResult(
                fragmentManager,
                intent,
                onActivityResultCallBack
            )
        }
    }

    /**
     * Initial signature from the launch extra; null when that extra is absent.
     */
    private var signature: String? = null
    override fun initLayoutId(): Int {
        return R.layout.activity_change_user_signature
    }

    override fun initView() {
        // The counter is hidden, though its text is preset to the limit, 40.
        viewBinding.tvTextNum.visibility = View.GONE
        viewBinding.tvTextNum.text = LIMIT_NUM.toString()
        viewBinding.titleBar.setAutoStatusBar(this)
        viewBinding.titleBar.tvRight.visibility = View.VISIBLE
        viewBinding.titleBar.tvRight.text = "确定"
        viewBinding.etUserSignature.maxLength(LIMIT_NUM)
        viewBinding.etUserSignature.inhibitInputWrap()
        // Shows any line breaks in the text as single-line text.
        viewBinding.etUserSignature.transformationMethod =
            SingleLineTransformationMethod.getInstance()
    }


    override fun setListener() {
        // The confirm label uses the active color while the editor has focus and the muted color
        // otherwise.
        viewBinding.etUserSignature.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                viewBinding.titleBar.tvRight.setTextColorExt(this, R.color.text_color_ff5a90fb)
            } else {
                viewBinding.titleBar.tvRight.setTextColorExt(this, R.color.text_color_ffa4a8b0)
            }
        }
        // First save step: look up the user by the logged-in phone. The reply arrives in
        // getUserBeanSuccess or getUserBeanFailure.
        viewBinding.titleBar.tvRight.clickWithTriggerCheckNet {
            showLoadingUI()
            presenter?.getUserBeanForId(userInfo.userPhone)
        }
    }

    override fun initData() {
        signature = intent.getStringExtra(NORMAL_USERSIGNTURE)
        viewBinding.etUserSignature.setText(signature)
        viewBinding.etUserSignature.requestFocus()
        // The keyboard is shown 500 ms after focus is requested, not at once.
        viewBinding.etUserSignature.postDelayed(
            { viewBinding.etUserSignature.showKeyboard() },
            500
        )

    }

    override fun changeSuccess(data: Any?) {
        hideLoadingUI()
        val intent = Intent()
        // Trimmed the same way as in getUserBeanSuccess, so "  hi " is returned as "hi".
        intent.putExtra(USERSIGNTURE, viewBinding.etUserSignature.text.trim().toString())
        setResult(RESULT_CODE, intent)
        finish()
    }

    override fun changeFailure(e: Exception?) {
        hideLoadingUI()
        showErrorToast(e!!)
    }

    override fun immersive(): Boolean {
        return true
    }

    override fun getUserBeanSuccess(data: UserBean?) {

        // With null data, no change request is made.
        data?.let {
            it.signature = viewBinding.etUserSignature.text.trim().toString()
            presenter?.changeUserSignature(it)
        }

    }

    override fun getUserBeanFailure(e: Exception?) {
        hideLoadingUI()
    }

    /**
     * Read on first access, which is the first confirm click.
     */
    private val userInfo: LoginInfoBean by lazy {
        IMSdk.SINGLETON.loginManager.loginInfoBean
    }
}
