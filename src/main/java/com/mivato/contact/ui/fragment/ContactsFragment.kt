/*
 * Shows the contact list screen: a RecyclerView of contacts topped by two header rows (new friend
 * requests with an unread badge, and group chats), a search entry, and a letter index bar that
 * jumps to the first contact of the touched letter. initView wires the adapter and headers.
 * initData asks ContactsViewModel to load contacts and requests and to register change listeners,
 * then observes the resulting LiveData. Inserts, updates and user changes reload the whole list,
 * while deletes drop rows locally. The adapter draws a letter heading only on the first contact of
 * each letter run, so the list it receives must keep same-letter contacts next to each other.
 */
package com.mivato.contact.ui.fragment

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.common.widget.DrawableTextView
import com.mivato.contact.ExteriorManage
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMFragment
import com.mivato.contact.ui.activity.FriendVisitingCardActivity
import com.mivato.contact.ui.activity.groupchat.GroupChatListActivity
import com.mivato.contact.widget.LetterIndexBar
import com.mivato.conversationext.RouteManager
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.im.bean.po.FriendRequestBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import unnamed.ContactsViewModel
import unnamed.drawableStart
import unnamed.letter

class ContactsFragment : WTMVVMFragment<ContactsViewModel>() {

    companion object {
        fun newInstance(): ContactsFragment {
            return ContactsFragment()
        }
    }

    private val vStatusBar: View by lazy { findViewById(R.id.v_status_bar) }
    private val rvContactsList: RecyclerView by lazy { findViewById(R.id.rv_contacts_list) as RecyclerView }
    private val ltContactsLetterBar: LetterIndexBar by lazy { findViewById(R.id.lt_contacts_letter_bar) as LetterIndexBar }

    //搜索根布局
    private val tvContactsSearch: TextView by lazy { findViewById(R.id.tv_contacts_search) as TextView }

    //字母气泡布局
    private val tvContactsLetter: TextView by lazy { findViewById(R.id.tv_contacts_letter) as TextView }

    //联系人适配器
    private val contactsAdapter: ContactsAdapter by lazy { ContactsAdapter() }

    //新的持友
    private val headerContactsAdd by lazy {
        // Inflated with a null parent and attached only later, through addHeaderView in initView.
        layoutInflater.inflate(R.layout.header_contacts_add, null)
    }
    private val tvHeaderContactAdd: TextView by lazy {
        headerContactsAdd.findViewById<TextView>(R.id.tv_header_contact_add)
    }

    //群聊
    private val headerContactsGroupChat by lazy {
        // Reuses the same layout as the friend-request header and overrides only its title and
        // icon, so its badge view keeps the inflated state.
        layoutInflater.inflate(R.layout.header_contacts_add, null).apply {
            findViewById<TextView>(R.id.tv_header_contact_title).text = "群聊"
            findViewById<ImageView>(R.id.tv_header_contact_img).setImageResource(R.drawable.ic_group_chat)
        }
    }


    override fun initLayout(): Int? = R.layout.fragment_contacts

    override fun initView() {
        rvContactsList.layoutManager = LinearLayoutManager(context)
        rvContactsList.adapter = contactsAdapter
        vStatusBar.layoutParams.height = StatusBarUtil.getStatusBarHeight(mContext)
        // Header order matters: with both headers added, headerLayoutCount is 2, so data index i
        // sits at adapter position i + 2, which the letter-bar scroll and convert both rely on.
        contactsAdapter.addHeaderView(headerContactsAdd)
        //添加群聊布局
        contactsAdapter.addHeaderView(headerContactsGroupChat)
    }

    override fun initData() {
        //数据库联系人数据 ---> LiveData监听
        mViewModel.getContactList()
        //持友申请---> LiveData监听
        mViewModel.getRequestAddList()
        //注册更新持友请求信息监听
        mViewModel.regContactRequestUpdate()
        //持友请求插入监听
        mViewModel.regContactInsert()
        //持友信息更新监听
        mViewModel.regContactUpdate()
        //持友删除监听
        mViewModel.regContactDelete()
        //暂时监听当前用户信息
        mViewModel.regUserUpdate()
        //联系人列表
        mViewModel.contactListLiveData.observe(this, {}, {
            // Of the three handlers passed to observe, this one receives the contact list, and the
            // last one receives the error and shows its message.
            contactsAdapter.setList(it)
        }, {
            ShowLogUtil.error(it.msg)
            ToastUtil.show(it.msg)
        })
        //好友申请列表
        mViewModel.requestAddListLiveData.observe(this, {}, {
            contactApplySize(it)
        }, {
            ShowLogUtil.error(it.msg)
        })
        //增加持友信息
        mViewModel.regContactInsertLiveData.observe(this, {}, {
            // An insert event does not patch the adapter; it reloads the full contact list from
            // the view model.
            mViewModel.getContactList()
        }, {})
        //更新持友
        mViewModel.regContactUpdateLiveData.observe(this, {}, {
            mViewModel.getContactList()
        }, {})
        //删除联系人
        mViewModel.regContactDeleteLiveData.observe(this, {}, {
            // The delete event carries the removed id, and every row with that id is taken out of
            // the adapter's list. removeAll on the raw list does not notify the adapter, so the
            // full refresh below is needed; it also redraws neighbouring rows so letter headings
            // are recomputed.
            contactsAdapter.data.removeAll { u -> u.id == it }
            contactsAdapter.notifyDataSetChanged()
        }, {})
        //更新用户信息
        mViewModel.regUserUpdateLiveData.observe(this, {}, {
            mViewModel.getContactList()
        }, {})
    }

    override fun initListener() {
        //进入聊天搜索联系人
        tvContactsSearch.clickWithTrigger {
            RouteManager.SINGLETON.startSearchActivity(mContext)
        }
        //我的持友点+
        headerContactsAdd.clickWithTrigger {
            ExteriorManage.startAddContacts(context!!)
        }
        //我的群聊跳转
        headerContactsGroupChat.clickWithTrigger {
            GroupChatListActivity.start(mContext)
        }
        //快速索引
        ltContactsLetterBar.setOnLetterChangedListener { overlay, letter, y ->
            if (overlay) {
                // The bubble is centred on the touched letter. For example, with a bar top of 200,
                // y.top of 40, y.bottom of 60 and a bubble measuredHeight of 80, translationY is
                // 200 + (40 − 40 − 30) = 170, using integer division.
                tvContactsLetter.text = letter
                tvContactsLetter.visibility = View.VISIBLE
                tvContactsLetter.translationY =
                    (ltContactsLetterBar.top + (y.top - tvContactsLetter.measuredHeight / 2 - y.bottom / 2)).toFloat()
                // Linear scan that stops at the first contact whose letter matches and scrolls it
                // to the top with offset 0, shifted past the headers. If no contact matches, the
                // list stays where it is but the bubble still shows.
                contactsAdapter.data.forEachIndexed { index, item ->
                    if (letter(item) == letter) {
                        (rvContactsList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            index + contactsAdapter.headerLayoutCount,
                            0
                        )
                        return@setOnLetterChangedListener
                    }
                }

            } else {
                tvContactsLetter.visibility = View.GONE
            }
        }
        //跳转持友名片
        contactsAdapter.setOnItemClickWithTrigger { adapter, view, position ->
            val userBean = contactsAdapter.getItem(position)

            // userType 1 opens a friend card and 2 opens a device card; any other value does
            // nothing.
            if (userBean.userType == 1) {
                FriendVisitingCardActivity.startContact(mContext, userBean.id)
            } else if (userBean.userType == 2) {
                DeviceRouteManager.startDeviceVisitingCard(mContext, userBean.id)
            }
        }
    }

    /**
     * 持友申请数量
     * @param bean
     */
    private fun contactApplySize(bean: List<FriendRequestBean?>?) {
        // Counts only requests with unread == 1, while a null list or null entries add nothing.
        // For example, 3 requests with 2 unread give a badge of "2".
        val requestSize = bean?.filter { it?.unread == 1 }?.size ?: 0
        // At zero the badge is hidden, though its text is still set to "0".
        tvHeaderContactAdd.visibility = if (requestSize <= 0) View.GONE else View.VISIBLE
        tvHeaderContactAdd.text = requestSize.toString()

        // The tab badge lives in the host activity. If that view is absent or the fragment has no
        // activity, the safe calls skip the update.
        val dtvContacts = activity?.findViewById<DrawableTextView>(R.id.dtv_contacts)
        dtvContacts?.setUnreadCount(requestSize)
    }

    //设置顶部状态栏沉浸式
    override fun immersive(): Boolean {
        return true
    }

    /**
     * Binds one item_contacts row per UserBean. Header rows are handled by the base adapter, not
     * by convert.
     */
    private inner class ContactsAdapter : BaseQuickAdapter<UserBean, BaseViewHolder>
        (R.layout.item_contacts) {
        override fun convert(helper: BaseViewHolder, item: UserBean) {
            //去除header后的位置
            val position = helper.layoutPosition - headerLayoutCount
            //前一个bean 首字母
            val sameLetterAsPrevious =
                if (position != 0 && letter(item) == letter(
                        data[position - 1]
                    )) true else false
            //判断是否隐藏首字母
            helper.setGone(R.id.tv_contacts_name_letter, sameLetterAsPrevious)
            //是否为星标联系人
            if (letter(item) == "☆") {
                // Starred contacts get a bold heading with a star icon and the starred-group
                // label.
                helper.getView<TextView>(R.id.tv_contacts_name_letter).apply {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    drawableStart(R.drawable.ic_letter_star)
                }
                helper.setText(
                    R.id.tv_contacts_name_letter,
                    " " + getString(R.string.contacts_group_starred)
                )
            } else {
                // Typeface and icon are reset explicitly because row views are recycled and may
                // still carry the starred styling.
                helper.getView<TextView>(R.id.tv_contacts_name_letter).apply {
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    drawableStart(0)
                }
                helper.setText(R.id.tv_contacts_name_letter, letter(item))
            }
            // A non-empty remark takes precedence over the user name.
            val name = if (item.userRemark.isNullOrEmpty()) {
                item.userName
            } else {
                item.userRemark
            }
            helper.setText(R.id.tv_contacts_name, name)
            val navigator =
                IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(item.getFileDesc())
            // 传入头像地址，和文件的key、iv
            val fileImgBean = FileImgBean(
                navigator,
                item.fileDesc?.key,
                item.fileDesc?.iv
            )
            // Loads the head image into the rounded ImageView, with ic_default_head as the
            // fallback drawable.
            GlideUtils.setRoundedCorner(
                helper.getView<ImageView>(R.id.iv_contacts_head),
                R.drawable.ic_default_head,
                fileImgBean
            )
        }

    }

}
