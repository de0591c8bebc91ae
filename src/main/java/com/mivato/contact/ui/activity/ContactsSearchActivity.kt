/*
 * Looks up a user by the phone number typed into a search field. A text listener shows the clear
 * icon and enables the submit button only while there is text. Both the submit button and the
 * keyboard's search action call search(), which trims the input, prepends "86" when it is missing
 * and asks the view model for the profile. The observer in initData opens the found user's card by
 * id, or reports the failure with a toast or a dialog depending on the error code.
 */
package com.mivato.contact.ui.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivato.common.util.ui.KeyboardUtil
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage
import unnamed.ContactsSearchViewModel
import unnamed.addTextChangedListener
import unnamed.clearFocusHideSoftInput
import unnamed.showSoftInputFromWindow

class ContactsSearchActivity : WTMVVMActivity<ContactsSearchViewModel>() {
    companion object {
        /**
         * Opens the screen with no extras, so each search starts from an empty field.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ContactsSearchActivity::class.java))
        }
    }

    private val llContactsSearchContainer: LinearLayout by lazy {
        findViewById(R.id.ll_contacts_search_container)
    }
    private val etContactsSearchImport: EditText by lazy {
        findViewById(R.id.et_contacts_search_import)
    }
    private val ivContactsSearchDelete: ImageView by lazy {
        findViewById(R.id.iv_contacts_search_delete)
    }
    private val tvContactsSearchCancel: TextView by lazy {
        findViewById(R.id.tv_contacts_search_cancel)
    }
    private val tvContactsSearchSubmit: TextView by lazy {
        findViewById(R.id.tv_contacts_search_submit)
    }

    override fun initLayout(): Int? {
        return R.layout.activity_contacts_search
    }

    override fun initStatusBarDark(): Boolean? {
        return true
    }

    override fun initView() {
        // Raises the keyboard on entry so the user can type at once.
        etContactsSearchImport.showSoftInputFromWindow()
    }

    override fun initData() {
        viewModel.userProfileLiveData.observe(
            this,
            {
                DialogManage.showLoading(this)
            },
            {
                DialogManage.dismissLoading()
                FriendVisitingCardActivity.startPhone(mContext, it.id)
            },
            {
                DialogManage.dismissLoading()
                // Only code 1 shows the returned message as a toast; any other code shows the
                // userNotExist dialog, which does not use the message.
                if (it.code == 1) {
                    ToastUtil.show(it.msg)
                } else {
                    DialogManage.userNotExist(this) {
                    }
                }
            }
        )
    }


    override fun initListener() {
        tvContactsSearchCancel.clickWithTrigger {
            finish()
        }
        // Tapping the container background drops focus from the field and hides the keyboard.
        llContactsSearchContainer.clickWithTrigger {
            etContactsSearchImport.clearFocus()
            KeyboardUtil.hideKeyboard(this)
        }
        ivContactsSearchDelete.clickWithTrigger {
            etContactsSearchImport.setText("")
        }
        // Null or empty text hides the clear icon and disables and deselects submit;
        // whitespace-only text still enables it, which is why search() trims and checks again.
        etContactsSearchImport.addTextChangedListener {
            ivContactsSearchDelete.visibility =
                if (it.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            tvContactsSearchSubmit.isEnabled = !it.isNullOrEmpty()
            tvContactsSearchSubmit.isSelected = !it.isNullOrEmpty()
        }
        // A hardware Enter key arrives as IME_ACTION_UNSPECIFIED with a down and an up event; the
        // up event is skipped so one press searches once. A soft-keyboard action passes a null
        // event, which is not ACTION_UP, so it searches. Returning true consumes both.
        etContactsSearchImport.setOnEditorActionListener { _, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_UNSPECIFIED -> {
                    if (event?.action != KeyEvent.ACTION_UP) search()
                    true
                }
                else -> false
            }
        }

        tvContactsSearchSubmit.clickWithTrigger {
            search()
        }
    }

    private fun search() {
        etContactsSearchImport.clearFocusHideSoftInput()
        val searchPhone =
            etContactsSearchImport.text.toString().trim()
        // Empty input after trimming returns here, because the editor action path reaches search()
        // without checking the text.
        if (searchPhone.isEmpty()) return
        // 未以 86 开头时补上国际区号
        val internationalId =
            if (searchPhone.startsWith("86"))
                ""
            else
                "86"
        // For example, "123456" is sent as "86123456", while "86123456" is sent unchanged.
        viewModel.getUserProfile(
            "$internationalId$searchPhone"
        )
    }
}
