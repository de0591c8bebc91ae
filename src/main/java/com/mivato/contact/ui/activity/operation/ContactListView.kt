/*
 * A FrameLayout that inflates a contact list with a RecyclerView, a letter index bar and a
 * floating letter bubble. Rows come from setList and are drawn by the inner adapter, which groups
 * them under letter headers. Dragging the index bar shows the bubble and scrolls to the first row
 * with the touched letter. Row taps go to the callback given to setOnItemClickListener.
 */
package com.mivato.contact.ui.activity.operation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.contact.widget.LetterIndexBar
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

import unnamed.letter

class ContactListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Must be set through setOnItemClickListener before any row is tapped, or reading this
     * lateinit property throws UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: (OperationSelectedBean) -> Unit

    /**
     * These lazy lookups only find views after initView has inflated the layout, so init must call
     * initView first.
     */
    private val rvSelectGroupChatList: RecyclerView by lazy { findViewById(R.id.rv_select_group_chat_list) }
    private val ltSelectGroupChatLetterBar: LetterIndexBar by lazy { findViewById(R.id.lt_select_group_chat_letter_bar) }
    private val tvSelectGroupChatLetter: TextView by lazy { findViewById(R.id.tv_select_group_chat_letter) }
    private val groupContactsAdapter: GroupContactsAdapter by lazy { GroupContactsAdapter() }

    init {
        initView()
        initListener()
    }

    private fun initView() {
        // Attaching to this view makes the inflated views its children, so the findViewById calls
        // above can find them.
        LayoutInflater.from(context).inflate(R.layout.include_contact_list_view, this, true)
        rvSelectGroupChatList.adapter = groupContactsAdapter
    }

    private fun initListener() {
        // The adapter position is passed straight to getItem, and the chosen bean is given to the
        // caller's callback.
        groupContactsAdapter.setOnItemClickWithTrigger(0L) { _, _, position: Int ->
            onItemClickListener.invoke(groupContactsAdapter.getItem(position))
        }

        ltSelectGroupChatLetterBar.setOnLetterChangedListener { show, letter, rect ->
            if (show) {
                tvSelectGroupChatLetter.text = letter
                tvSelectGroupChatLetter.visibility = View.VISIBLE
                // Centres the bubble near the touched letter, using integer halves. For example,
                // with bar top 100, rect 40..60 and bubble height 30, this gives 100 + (40 - 15 -
                // 30) = 95.
                tvSelectGroupChatLetter.translationY = ltSelectGroupChatLetterBar.top.toFloat() + (rect.top - tvSelectGroupChatLetter.measuredHeight / 2 - rect.bottom / 2)
                // This is a linear scan for the first bean with the touched letter. Header rows
                // are added to the index because the adapter counts them before the data. If no
                // bean matches, the list does not move.
                groupContactsAdapter.data.forEachIndexed { index, bean ->
                    if (bean.jeeUser?.letter() == letter) {
                        (rvSelectGroupChatList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(groupContactsAdapter.headerLayoutCount + index, 0)
                        // Leaves the lambda at the first match, so later rows with the same letter
                        // are ignored.
                        return@setOnLetterChangedListener
                    }
                }
            } else {
                tvSelectGroupChatLetter.visibility = View.GONE
            }
        }
    }

    fun setList(data: Collection<OperationSelectedBean>?) {
        groupContactsAdapter.setList(data)
    }

    fun notifyDataSetChanged() {
        groupContactsAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    val data get() = groupContactsAdapter.data

    fun setOnItemClickListener(onItemClickListener: (OperationSelectedBean) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    private inner class GroupContactsAdapter :
        BaseQuickAdapter<OperationSelectedBean, BaseViewHolder>(R.layout.item_contacts) {
        override fun convert(helper: BaseViewHolder, item: OperationSelectedBean) {
            // Gives the row's index in data, not counting header rows.
            val position = helper.layoutPosition - headerLayoutCount
            val userInfoBean = item.jeeUser

            helper.setGone(R.id.iv_contacts_select, false)
            // The letter header shows only on the first row or when the letter differs from the
            // row before. For letters A, A, B, headers appear on rows 0 and 2.
            if (position != 0 && item.jeeUser?.letter()==data[position - 1].jeeUser?.letter()) {
                helper.setGone(R.id.tv_contacts_name_letter, true)
            } else {
                helper.setGone(R.id.tv_contacts_name_letter, false)
            }
            // The "☆" group gets the starred label after its letter.
            if (item.jeeUser?.letter() == "☆") {
                helper.setText(R.id.tv_contacts_name_letter, "${item.jeeUser?.letter()} ${context.getString(R.string.contacts_group_starred)}")
            } else {
                helper.setText(R.id.tv_contacts_name_letter, item.jeeUser?.letter())
            }

            // State 0 shows the default mark, 1 the selected mark, and any other value the normal
            // mark.
            when (item.state) {
                0 -> {
                    helper.setImageResource(R.id.iv_contacts_select, R.drawable.common_ic_sign_default)
                }
                1 -> {
                    helper.setImageResource(R.id.iv_contacts_select, R.drawable.common_ic_sign_selected)
                }
                else -> {
                    helper.setImageResource(R.id.iv_contacts_select, R.drawable.common_ic_sign_normal)
                }
            }

            helper.setText(R.id.tv_contacts_name, userInfoBean?.displayName)

            /**
             * 设置头像
             */
            val fileImgBean = FileImgBean(
                IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(userInfoBean?.getFileDesc()),
                userInfoBean?.fileDesc?.key,
                userInfoBean?.fileDesc?.iv
            )

            GlideUtils.setRoundedCorner(
                helper.getView(R.id.iv_contacts_head),
                R.drawable.ic_default_head,
                fileImgBean
            )

            // Only the last row gets extra bottom padding. Other rows are reset to zero because
            // view holders are reused.
            if (position == data.size - 1) {
                helper.itemView.setPadding(0, 0, 0, resources.getDimension(R.dimen.px179).toInt())
            } else {
                helper.itemView.setPadding(0, 0, 0, 0)
            }
        }

    }
}
