/*
 * Shows the contacts list by placing a ContactsFragment straight into the activity's content view.
 */
package com.mivato.contact

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mivato.contact.ui.fragment.ContactsFragment

/**
 * 联系人列表界面：单独承载 ContactsFragment，供模块测试入口跳转
 */
class ContactActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ContactsFragment.newInstance())
                .commit()
        }
    }
}
