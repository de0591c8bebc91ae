/*
 * Builds full-size placeholder views for empty, loading, deleted-content and network-error states,
 * each inflated from one shared layout and filled with its own drawable and fixed text. Every
 * public method starts from getView and gets a new view, so one result can be attached to only one
 * parent. Two overloads go further: they hand such a view as the empty view to the init call on
 * the instance from MultiPageControlManager.getInstance() for a given container, and return what
 * init returns. The network overload also registers a click listener on that manager.
 */
package com.mivato.pub.manage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivato.pub.R
import com.mivato.pub.util.MultiPageControlManager

object EmptyManager {

    /**
     * Inflates a fresh copy of empty_view on every call. The parent passed to inflate is null, so
     * the layout's own root layout_* attributes are dropped, which is why MATCH_PARENT in both
     * directions is set here.
     */
    private fun getView(context: Context) : View{
        val params : ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val view = View.inflate(context, R.layout.empty_view, null)
        view.layoutParams = params
        return view
    }

    /**
     * 空空如也
     */
    fun getEmptyView(context: Context) : View {
        // The image and text views are looked up by id in the new view, so the layout must contain
        // both ids or findViewById returns null and the setter call throws.
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_not_content2)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "空空如也"
        return view
    }

    /**
     * 暂无更多申请
     */
    fun getEmptyNotApply(context: Context) : View {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_not_content)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "暂无更多申请"
        return view
    }

    /**
     * 没有搜索到任何相关的信息
     */
    fun getEmptySearch(context: Context) : View {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_search)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "没有搜索到任何相关的信息"
        return view
    }

    /**
     * 马上创建你的第一个群聊
     */
    fun getEmptyNotGroupChat(context: Context) : View {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_not_group_chat)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "马上创建你的第一个群聊"
        return view
    }

    /**
     * 网络异常，轻触屏幕重新加载
     */
    fun getEmptyNotNetwork(context: Context) : View {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_not_network)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "网络异常，轻触屏幕重新加载"
        return view
    }

    /**
     * 页面加载中，请耐心等待…
     */
    fun getEmptyLoading(context: Context) : View {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_loading)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "页面加载中，请耐心等待…"
        return view
    }

    /**
     * 马上发起对话聊天吧
     */
    fun getEmptyNotConversation(context: Context) : View {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_not_conversation)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "马上发起对话聊天吧"
        return view
    }

    fun getEmptyContentDelete(context: Context) : View {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_content_delete)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "内容已被发布者删除"
        return view
    }

    /**
     * Uses the same drawable as getEmptyNotApply and differs from it only in the text.
     */
    fun getEmptyBlackNotContent(context: Context) : View {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_not_content)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "列表暂时为空"
        return view
    }

    /**
     * Builds the same view as the one-argument getEmptyContentDelete, but instead of returning it,
     * registers it with the manager as the empty view for viewGroup.
     */
    fun getEmptyContentDelete(context: Context, viewGroup: ViewGroup) : MultiPageControlManager {
        val view = getView(context)
        val ivContent = view.findViewById<ImageView>(R.id.iv_empty_view_img)
        ivContent.setImageResource(R.drawable.empty_content_delete)
        val tvContent = view.findViewById<TextView>(R.id.tv_empty_view_content)
        tvContent.text = "内容已被发布者删除"
        return MultiPageControlManager.getInstance().init(viewGroup, emptyId = view)
    }

    fun getEmptyNotNetwork(context: Context, viewGroup: ViewGroup, onClick: () -> Unit) : MultiPageControlManager {
        // Reuses the one-argument getEmptyNotNetwork to build the view, then registers it as the
        // empty view for viewGroup.
        val manager = MultiPageControlManager.getInstance().init(viewGroup, emptyId = getEmptyNotNetwork(context))
        // The listener captures the same manager instance that this method returns, so the click
        // acts on the manager the caller holds.
        manager.setOnEmptyClickListener(object : MultiPageControlManager.OnMultiPageControlListener{
            override fun onClick() {
                // showContent runs before the caller's onClick. Anything the callback then changes
                // on this manager is applied after the switch back to content.
                manager.showContent()
                onClick.invoke()
            }
        })
        return manager
    }

}
