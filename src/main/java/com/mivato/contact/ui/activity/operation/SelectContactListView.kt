/*
 * Shows a horizontal strip of selected chats and groups with a submit button below it, and hides
 * the whole view when nothing is selected. The host fills the selection through setList and
 * remove, and registers callbacks with setOnCancelSelectListener and setOnSubmitListener. Tapping
 * an avatar passes that item's id to the cancel callback, and the strip drops the item only if the
 * callback returns true. After every change, actionBarVisible recounts the items, sets visibility
 * and rewrites the button label with the count. setOnSubmitListener must be called before the
 * button can be tapped, because onSubmit is lateinit.
 */
package com.mivato.contact.ui.activity.operation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.im.enums.MsgType
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.GroupChatUtils
import com.mivato.pub.util.glide.FileImgBean

class SelectContactListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val rvForwardSelectList by lazy {
        findViewById<RecyclerView>(R.id.rv_forward_select_list)
    }
    private val tvForwardSubmit by lazy {
        findViewById<TextView>(R.id.tv_forward_submit)
    }
    private val selectGroupContactsAdapter: SelectGroupContactsAdapter by lazy {
        SelectGroupContactsAdapter()
    }
    private var onCancelSelect: ((Long) -> Boolean)? = null
    private lateinit var onSubmit: (() -> Unit)
    /**
     * Optional label prefix. When it is set, the button shows this text followed by the count in
     * parentheses instead of the string resource.
     */
    private var text: String? = null
    /**
     * Inflation has to happen first, because the lazy findViewById lookups used by initListener
     * resolve against the inflated layout.
     */
    init {
        initView()
        initListener()
    }

    fun setText(text: String) {
        this.text = text
        // The count is added only on the next actionBarVisible call, so until the selection
        // changes the button shows the bare text.
        tvForwardSubmit.text = text
    }

    private fun initView() {
        // Passing this with attachToRoot true puts the layout's children directly under this
        // FrameLayout, where the lazy lookups find them.
        LayoutInflater.from(context).inflate(R.layout.include_select_contact_list_view, this, true)
        rvForwardSelectList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvForwardSelectList.adapter = selectGroupContactsAdapter
        // The adapter is still empty at this point, so the view starts out GONE.
        actionBarVisible()
    }

    private fun initListener() {
        selectGroupContactsAdapter.setOnItemClickWithTrigger(0L) { adapter, view, position ->
            val item = selectGroupContactsAdapter.getItem(position)
            // If no cancel listener has been set, taps on avatars do nothing.
            if (onCancelSelect != null) {
                // The host decides whether the item may be deselected. Only a true result removes
                // it here, so the strip stays in step with the host's own selection.
                if (onCancelSelect!!.invoke(item.id)) {
                    selectGroupContactsAdapter.remove(item)
                    selectGroupContactsAdapter.notifyItemChanged(position)
                    actionBarVisible()
                }
            }
        }
        tvForwardSubmit.clickWithTrigger {
            onSubmit.invoke()
        }
    }

    /**
     * Replaces the whole selection. For three items it scrolls to position 2, so the newest entry
     * is visible.
     */
    fun setList(data:List<OperationSelectedBean>){
        selectGroupContactsAdapter.setList(data)
        actionBarVisible()
        // An empty list returns before scrolling, because position -1 does not exist.
        if (data.size==0){
            return
        }
        rvForwardSelectList.smoothScrollToPosition(data.size-1)
    }

    fun remove(data:OperationSelectedBean){
        // Matches by id rather than by object, and removes only the first match.
        for (index in selectGroupContactsAdapter.data.withIndex()) {
            if (index.value.id == data.id) {
                selectGroupContactsAdapter.removeAt(index.index)
                break
            }
        }
        actionBarVisible()
    }

    fun setOnCancelSelectListener(onCancelSelect:( (Long) -> Boolean)) {
        this.onCancelSelect = onCancelSelect
    }

    fun setOnSubmitListener(onSubmit:() -> Unit) {
        this.onSubmit = onSubmit
    }


    /**
     * Example: with 3 items and text "Send", the button reads "Send(3)". Without text, the
     * resource string is formatted with 3. With 0 items, the view is GONE.
     */
    private fun actionBarVisible() {
        val size = selectGroupContactsAdapter.data.size
        if (size > 0) {
            this.visibility = View.VISIBLE
            if(this.text != null){
                tvForwardSubmit.text = "${this.text}($size)"
            }else{
                tvForwardSubmit.text =
                        context.getString(R.string.chat_add_contacts_button_send, size)
            }
        } else {
            this.visibility = View.GONE
        }
    }
    private inner class SelectGroupContactsAdapter :
            BaseQuickAdapter<OperationSelectedBean, BaseViewHolder>(R.layout.item_contacts_select) {
        override fun convert(holder: BaseViewHolder, item: OperationSelectedBean) {
            // Only the item at the first position gets the px32 left inset, which indents the
            // start of the strip.
            val layoutPosition = holder.layoutPosition
            holder.itemView.setPadding(
                    if (layoutPosition == 0) resources.getDimension(R.dimen.px32).toInt() else 0, 0, 0, 0
            )
            // Any other type, including null, leaves the image view as the recycled holder last
            // showed it.
            when {
                item.type == MsgType.CHAT -> {
                    val jeeUser = item.jeeUser
                    val headImgUrl = IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(jeeUser?.fileDesc)
                    // The URL is bundled with the descriptor's key and iv. A null user gives null
                    // fields rather than skipping the load.
                    val fileImgBean = FileImgBean(headImgUrl, jeeUser?.fileDesc?.key, jeeUser?.fileDesc?.iv)
                    GlideUtils.setRoundedCorner(holder.getView<ImageView>(R.id.iv_contacts_select_head), R.drawable.ic_default_head, fileImgBean)
                }
                item.type == MsgType.GROUP_CHAT -> {
                    val jeeGroupChat = item.jeeGroupChat
                    val displayHead = GroupChatUtils.displayHead(item.id, jeeGroupChat?.fileDesc)
                    GlideUtils.setRoundedCorner(holder.getView<ImageView>(R.id.iv_contacts_select_head), R.drawable.ic_default_head, displayHead)
                }
            }
        }
    }
}
