/*
 * A test screen for the contacts and messaging SDK. Its methods that take a View, in the form used
 * for layout click handlers, read lazily found text fields and call IMSdk, ContactsRepository or
 * other screens. Login chains two SDK callbacks: a code request whose success starts an SMS login,
 * which then records the user and connects. Repository success callbacks hop to the main thread
 * through GlobalScope before showing toasts. parseContactId is shared by the handlers that need a
 * numeric id and stops them on bad input.
 */
package com.mivato.contact

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.contact.R
import com.mivato.contact.ui.activity.FriendVisitingCardActivity
import com.mivato.im.bean.bo.AppBean
import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.UserManager
import com.mivato.pub.view.activity.MiniProgramActivity
import com.mivato.pub.view.activity.selector.MediaSelector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ContactsRepository

class ContactMainActivity : AppCompatActivity() {
    /**
     * Each view is looked up on first use, so none may be read before setContentView has run in
     * onCreate.
     */
    private val etPhone by lazy {
        findViewById<EditText>(R.id.et_phone)
    }
    private val etUserinfo by lazy {
        findViewById<EditText>(R.id.et_userinfo)
    }
    private val etAddUser by lazy {
        findViewById<EditText>(R.id.et_add_user)
    }

    private val etAgreeUser by lazy {
        findViewById<EditText>(R.id.et_agree_user)
    }


    private val image by lazy {
        findViewById<ImageView>(R.id.image)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    fun login(view: View) {
        // The trimmed input gets "86" prepended, so "13800000000" is sent as "8613800000000" with
        // region "CN".
        var phone = etPhone.text.toString().trim()
        IMSdk.SINGLETON.loginManager.sendSms(
            this, "CN", "86$phone",
            object : IMCallback<Int?> {
                // SMS login is attempted only after the code request succeeds, reusing the same
                // prefixed phone and a fixed code string.
                override fun onSuccess(data: Int?) {
                    ShowLogUtil.error("获取验证码成功")
                    //短信登入
                    IMSdk.SINGLETON.loginManager.smsLogin(
                        this@ContactMainActivity,
                        "CN",
                        "86$phone",
                        "1234",
                        object : IMCallback<LoginInfoBean> {
                            override fun onSuccess(data: LoginInfoBean?) {
                                // The login info is handed to UserManager before connect(true) is
                                // called, and the toast comes only after both.
                                UserManager.SINGLETON.logon(IMSdk.SINGLETON.loginManager.getLoginInfoBean())
                                IMSdk.SINGLETON.connect(true)
                                ToastUtil.show("登录成功")
                            }

                            override fun onFailure(e: Exception?) {
                                ShowLogUtil.error("登录失败$e")
                            }
                        })

                }

                override fun onFailure(e: Exception?) {
                    ShowLogUtil.error("获取验证码失败")
                }
            })



    }

    /**
     * 获取用户信息
     */
    fun userInfo(view: View) {
        var userId = etUserinfo.text.toString().trim()
        if (userId.isEmpty()) {
            // Empty input falls back to the logged-in user's own id, which assumes a login has
            // already happened.
            userId = IMSdk.SINGLETON.loginManager.loginInfoBean.id.toString()
        }
        // An input of exactly 11 characters is treated as a phone number and sent as a string with
        // "86" prepended ("12345678901" becomes "8612345678901"); any other input is parsed as a
        // Long id, and a non-numeric one only shows a toast.
        val profileId: Any = if (userId.length == 11) {
            "86${userId}"
        } else parseContactId(userId) ?: return

        // The success result is moved onto Dispatchers.Main before it is logged and toasted. The
        // error lambda shows its toast directly on whatever thread invokes it.
        ContactsRepository.getUserProfile(profileId, {
            GlobalScope.launch(Dispatchers.Main) {
                ShowLogUtil.error(it)
                ToastUtil.show(it.userName)
            }
        }, {
            ShowLogUtil.error(it)
            ToastUtil.show(it.message.toString())
        })
    }

    /**
     * 获取联系人列表
     */
    fun contactList(view: View) {
        ContactsRepository.getContactList({
            GlobalScope.launch(Dispatchers.Main) {
                ShowLogUtil.error(it)
                // One toast is shown per contact, in list order. An empty list shows nothing.
                it.forEach {
                    ToastUtil.show(it.userName)
                }
            }
        }, {
            ShowLogUtil.error(it)
            ToastUtil.show(it.message.toString())
        })

    }

    /**
     * 跳转到联系人界面
     */
    fun 联系人列表跳转(view: View) {
        startActivity(Intent(this, ContactActivity::class.java))
    }

    /**
     * 跳转到名片界面
     */
    fun 跳转到名片(view: View) {
        // Opens the card for the logged-in user's own id.
        FriendVisitingCardActivity.startPhone(this, IMSdk.SINGLETON.loginManager.loginInfoBean.id)
    }

    /**
     * 添加联系人
     */
    fun 添加联系人(view: View) {
        // Empty or non-numeric input only shows a toast; no request is made.
        var contactId = parseContactId(etAddUser.text.toString().trim()) ?: return

        // Success only writes a log line. The failure callback is empty, so a failed add gives no
        // feedback.
        ContactsRepository.addContact(contactId, 1, "", {
            ShowLogUtil.error("添加联系人")
        }, {})
    }

    /**
     * 同意联系人
     */
    fun 同意联系人(view: View) {
        var contactId = parseContactId(etAgreeUser.text.toString().trim()) ?: return

        // As with adding, only success is logged and failures pass silently.
        ContactsRepository.agreeAddContact(contactId, {
            ShowLogUtil.error("接受添加联系人")
        }, {})
    }

    /**
     * A contact id that is not a number shows a toast and gives null.
     */
    private fun parseContactId(text: String): Long? =
        text.toLongOrNull() ?: null.also { ToastUtil.show("联系人ID格式错误") }

    /**
     * 跳转到选择名片
     */
    fun 跳转到选择名片(view: View) {
        // Card selection starts with an empty id array and a result callback that does nothing.
        ExteriorManage.startSelectCard(this, longArrayOf(), {})
    }

    /**
     * 屏保图片选择
     */
    fun 跳转到屏保图片选择(view: View) {
        // The selector is set to video with at most 8 items, plus preview and original buttons.
        // The result lambda passed to start is empty, so picks are dropped.
        MediaSelector.builder().setType(MediaSelector.MediaTypeEnum.TYPE_VIDEO)
            .setIsPreviewBtn(true)
            .setIsOriginalBtn(true)
            .setMaxSelectCount(8)
            .setIsTopSelectBtn(true)
            .setIsButtonSelectBtn(true)
            .setIsPreviewThumbnail(true)
            .start(this) {

            }

    }

    /**
     * 选择图片
     */
    fun 跳转到图片选择(view: View) {

    }

    /**
     * 跳转到转发
     */
    fun 跳转到转发(view: View) {

    }

    /**
     * 跳转H5
     */
    fun 跳转到H5页面(view: View) {

        // The bean points at an HTML page bundled in the app's assets, loaded through a file URL.
        val bean = AppBean()
        bean.appMode = 1
        bean.appUrl = "file:///android_asset/BLE.html"
        MiniProgramActivity.start(
            this, 0, bean
        )
    }
}
