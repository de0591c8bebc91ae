package com.mivato.wutong.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.mivato.common.widget.DrawableTextView
import com.mivato.wutong.R

class ButtonBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val view: View by lazy { View.inflate(context, R.layout.widget_button_bar, null) }
    private val dtvTabChats: DrawableTextView by lazy { view.findViewById(R.id.dtv_tab_chats) }
    private val dtvTabContacts: DrawableTextView by lazy { view.findViewById(R.id.dtv_tab_contacts) }
    private val dtvTabDiscover: DrawableTextView by lazy { view.findViewById(R.id.dtv_tab_discover) }
    private val dtvTabMe: DrawableTextView by lazy { view.findViewById(R.id.dtv_tab_me) }


    /**
     * Chats starts selected even before observe is called.
     */
    init {
        addView(view)
        initView()
    }

    private fun initView() {
        dtvTabChats.isSelected = true
    }

    /**
     * 消息
     * 联系人
     * 发现
     * 我
     */
    fun observe(onChat: () -> Unit, onContacts: () -> Unit, onFind: () -> Unit, onMe: () -> Unit) {
        dtvTabChats.setOnClickListener {
            clearSelection()
            dtvTabChats.isSelected = true
            onChat()
        }
        dtvTabContacts.setOnClickListener {
            clearSelection()
            dtvTabContacts.isSelected = true
            onContacts()
        }
        dtvTabDiscover.setOnClickListener {
            clearSelection()
            dtvTabDiscover.isSelected = true
            onFind()
        }
        dtvTabMe.setOnClickListener {
            clearSelection()
            dtvTabMe.isSelected = true
            onMe()
        }
    }

    /**
     * Clears all four tabs so that only the clicked one stays selected.
     */
    private fun clearSelection() {
        dtvTabChats.isSelected = false
        dtvTabContacts.isSelected = false
        dtvTabDiscover.isSelected = false
        dtvTabMe.isSelected = false
    }

    /**
     * Goes through performClick so the listeners set in observe run and the tab changes. Before
     * observe it changes nothing; indices outside 0–3 are ignored.
     */
    fun select(index: Int) {
        when (index) {
            0 -> dtvTabChats.performClick()
            1 -> dtvTabContacts.performClick()
            2 -> dtvTabDiscover.performClick()
            3 -> dtvTabMe.performClick()
        }
    }

    fun setChatUnreadCount(count: Int) {
        // Caps the badge value at 99, e.g. 150 shows as 99. Contacts are not capped.
        dtvTabChats.setUnreadCount(if (count >= 99) 99 else count)
    }

    fun setContactUnreadCount(count: Int) {
        dtvTabContacts.setUnreadCount(count)
    }
}
