/*
 * Hosts four top-level pages in a swipeable pager and keeps a row of four bottom tabs in step with
 * it. Tab clicks move the pager, and each page change marks the selected tab and sets the status
 * bar style. So the tabs and the pager only meet through the pager's selection. Other screens come
 * back here through back, and onNewIntent applies the page extra it carries. While the activity is
 * alive, an app-wide state listener reconnects the messaging SDK; onDestroy swaps that listener
 * for a no-op.
 */
package com.mivato.wutong

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.contact.ui.fragment.ContactsFragment
import com.mivato.conversation.view.fragment.ConversationFragment
import com.mivato.discover.view.fragment.DiscoverFragment
import com.mivato.imsdk.IMSdk
import com.mivato.me.manager.UpgradeManager
import com.mivato.me.view.fragment.MeFragment
import com.mivato.pub.WTApp
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.MivatoUtil
import com.mivato.wutong.databinding.ActivityMainBinding
import unnamed.addOnPageChangeListener

class MainActivity : WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityMainBinding>() {

    /**
     * These positions must match the order of fragmentList, because the adapter, updateTab and the
     * click listener all index by them.
     */
    companion object {
        private const val CONVERSATION_POSITION = 0
        private const val CONTACTS_POSITION = 1
        private const val DISCOVER_POSITION = 2
        private const val ME_POSITION = 3

        const val PAGE = "page"

        /**
         * 返回时指定页面
         *
         * @param page item position
         */
        fun back(page: Int = -1) {
            // The target tab travels in the extras under PAGE. The default -1 is ignored by
            // onNewIntent, so the current tab stays; back(2), for example, shows the discover
            // page.
            MivatoUtil.exitActivityUntilOne(MainActivity::class.java, bundleOf(PAGE to page))
        }

        fun start(context: Context, page: Int) = Unit
    }

    /** 主页面的View Page */
    private val vpMainContainer: ViewPager by lazy { findViewById(R.id.vp_main_container) }

    /** 会话Fragment */
    private val conversationFragment: ConversationFragment by lazy { ConversationFragment() }

    /** 通讯录Fragment */
    private val contactsFragment: ContactsFragment by lazy { ContactsFragment.newInstance() }

    /** 发现页Fragment */
    private val discoverFragment: DiscoverFragment by lazy { DiscoverFragment.newInstance() }

    /** 我们Fragment */
    private val meFragment: MeFragment by lazy { MeFragment() }

    /** 包含Fragment实例列表 */
    private val fragmentList: List<Fragment> by lazy {
        mutableListOf(conversationFragment, contactsFragment, discoverFragment, meFragment)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing extra leaves the visible page unchanged, because a missing
        // extra also reads as -1.
        intent?.getIntExtra(PAGE, -1)?.let { page ->
            if (page != -1) {
                vpMainContainer.currentItem = page
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Replaces the reconnecting listener installed in setListener with a no-op, so the
        // app-wide instance stops running this activity's lambda once the activity is gone.
        WTApp.instance.setOnStateListener {}
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            //直接退回桌面
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun initView() {
        // A limit of 4 on each side covers all four pages, so swiping never destroys a page's
        // view.
        vpMainContainer.offscreenPageLimit = 4
        vpMainContainer.adapter = MainVpAdapter(supportFragmentManager)
        // Any scroll dismisses the conversation long-press popup, so it does not float over
        // another page.
        vpMainContainer.addOnPageChangeListener(onPageScrolled = { _, _, _ ->
            //隐藏会话item上的pop
            conversationFragment.mRcvConversationAdapter?.mConversationLongPressPopupWindow?.dismiss()
        })
        // The pager starts at item 0, so the tabs are marked to match before any page change
        // fires.
        updateTab(CONVERSATION_POSITION)
    }

    override fun initData() {

    }

    override fun setListener() {
        viewBinding.dtvConversation.setOnClickListener(mOnClickListener)
        viewBinding.dtvContacts.setOnClickListener(mOnClickListener)
        viewBinding.dtvDiscover.setOnClickListener(mOnClickListener)
        viewBinding.dtvMe.setOnClickListener(mOnClickListener)

        // onPageSelected fires for both swipes and tab clicks, so this is the single place where
        // tab state and status bar style are refreshed.
        vpMainContainer.addOnPageChangeListener(onPageSelected = { position ->
            updateTab(position)
            when (position) {
                CONVERSATION_POSITION, CONTACTS_POSITION, ME_POSITION -> StatusBarUtil.setStatusBarStyle(window, true)
                // The discover page sets its own status bar text colour instead of taking the
                // fixed style the other three use.
                DISCOVER_POSITION -> discoverFragment.changeStatusBarTextColor()
            }
        })
        WTApp.instance.setOnStateListener {
            // Only a true state triggers connect(false); a false state does nothing.
            if (it) {
                IMSdk.SINGLETON.connect(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UpgradeManager.instance.init(this)
    }

    /**
     * Exactly one tab is selected for positions 0 to 3; any other value clears all four.
     */
    private fun updateTab(position: Int) {
        viewBinding.dtvConversation.isSelected = position == CONVERSATION_POSITION //会话tab
        viewBinding.dtvContacts.isSelected = position == CONTACTS_POSITION //通讯录tag
        viewBinding.dtvDiscover.isSelected = position == DISCOVER_POSITION //发现tag
        viewBinding.dtvMe.isSelected = position == ME_POSITION //我们tag
    }

    private val mOnClickListener = View.OnClickListener { view ->
        when (view.id) {
            // Passing false switches pages without the swipe animation.
            R.id.dtv_conversation -> vpMainContainer.setCurrentItem(CONVERSATION_POSITION, false)
            R.id.dtv_contacts -> vpMainContainer.setCurrentItem(CONTACTS_POSITION, false)
            R.id.dtv_discover -> vpMainContainer.setCurrentItem(DISCOVER_POSITION, false)
            R.id.dtv_me -> vpMainContainer.setCurrentItem(ME_POSITION, false)
        }
    }

    // MainActivity 实现沉浸式
    override fun immersive() = true
    override fun initLayoutId() = R.layout.activity_main
    override fun initStatusBarDark() = true

    /**
     * With this behaviour only the current page is resumed, and the others stay at most at
     * STARTED.
     */
    private inner class MainVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Hands out the same lazily built instances held in the activity's fields.
         */
        override fun getItem(position: Int): Fragment = fragmentList[position]

        override fun getCount() = fragmentList.size

    }

}
