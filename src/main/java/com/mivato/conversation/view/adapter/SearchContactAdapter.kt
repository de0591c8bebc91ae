/*
 * Binds each contact found by a search to a result row, showing the remark when one is set and
 * otherwise the user name, each passed with the stored keyword through FindUtil.findSearch in the
 * main color. The keyword is shared state: setKeyword writes it and every bind reads it. A tap on
 * a row opens ChatActivity for that contact.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversation.view.activity.ChatActivity
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.pub.util.FindUtil
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

/**
 * 功能描述：查询联系人
 */
class SearchContactAdapter(context: Context) :
    RcvSimpleAdapter<UserBean>(context, R.layout.item_rcv_search_result) {

    /**
     * 查询关键字
     */
    private var mKeyWord = ""

    override fun bindViewHolder(holder: BaseViewHolder, itemData: UserBean?, position: Int) {
        if (!TextUtils.isEmpty(itemData?.userRemark)) {//设置了remark
            holder.findViewById<TextView>(R.id.tv_name)?.text = FindUtil.findSearch(
                ContextCompat.getColor(context, R.color.main_color),
                itemData?.userRemark!!, mKeyWord
            )
            // This runs only when a remark exists, and the nickname line shows when the user name
            // contains the keyword. An empty keyword is contained in every string, so with "" the
            // nickname always appears under the remark.
            if (itemData!!.userName.contains(mKeyWord)) {
                holder.findViewById<TextView>(R.id.tv_nick)?.apply { visibility = View.VISIBLE }
                holder.findViewById<TextView>(R.id.tv_nick)?.text = FindUtil.findSearch(
                    ContextCompat.getColor(context, R.color.main_color),
                    "昵称：${itemData.userName}", mKeyWord
                )
            } else {
                holder.findViewById<TextView>(R.id.tv_nick)?.apply { visibility = View.GONE }
            }
        } else {
            holder.findViewById<TextView>(R.id.tv_name)?.text = FindUtil.findSearch(
                ContextCompat.getColor(context, R.color.main_color),
                itemData?.userName!!, mKeyWord
            )
            holder.findViewById<TextView>(R.id.tv_nick)?.apply { visibility = View.GONE }
        }
        // The avatar gets rounded corners and the default head drawable, fed a FileImgBean built
        // from the head image URL resolved from fileDesc together with its key and iv.
        GlideUtils.setRoundedCorner(holder.findViewById<View>(R.id.iv_face) as ImageView,
            R.drawable.chat_iv_default_head,
            FileImgBean(
                IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(itemData!!.fileDesc),
                itemData.fileDesc?.key,itemData.fileDesc?.iv))

        holder.view.setOnClickListener {
            // A contact passes false here, while SearchGroupAdapter passes true for groups.
            ChatActivity.start(context, itemData.id, false)
        }
    }

    /**
     * 设置搜索关键字
     */
    fun setKeyword(keyWord: String) {
        // Only stores the keyword; rows already bound keep their text until they are bound again.
        mKeyWord = keyWord
    }
}
