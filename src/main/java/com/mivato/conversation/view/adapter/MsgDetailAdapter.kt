/*
 * Supplies a ViewPager2 with one detail page per message in data, building a video detail fragment
 * for VIDEO messages and an image detail fragment for IMG messages. Message ids act as the pager's
 * item ids, so getItemId and containsItem let the pager match saved fragment state to messages.
 * The fragments map keeps the most recent fragment created for each id.
 */
package com.mivato.conversation.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.mivato.conversation.view.fragment.ImgMsgDetailFragment
import com.mivato.conversation.view.fragment.VideoMsgDetailFragment
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.enums.MsgContentType

class MsgDetailAdapter(
    val data: List<MsgBean>,
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    val fragments = mutableMapOf<Long, Fragment>()

    override fun createFragment(position: Int): Fragment {
        val msgBean = data[position]
        // Each request builds a new fragment; the map keeps the newest one per message id, the one
        // the pager shows.
        lateinit var cardFragment: Fragment
        if (msgBean.contentType == MsgContentType.VIDEO) {
            cardFragment = VideoMsgDetailFragment.newInstance(msgBean)
        } else if (msgBean.contentType == MsgContentType.IMG) {
            cardFragment = ImgMsgDetailFragment.newInstance(msgBean)
        }
        fragments[msgBean.id] = cardFragment
        return cardFragment
    }

    override fun getItemId(position: Int): Long {
        return data[position].id
    }

    /**
     * This scans the whole list, so each call takes time linear in its size; an id not found in
     * data tells the pager it may discard that fragment and its saved state.
     */
    override fun containsItem(itemId: Long): Boolean {
        return data.any { it.id == itemId }
    }

    override fun getItemCount(): Int = data.size
}
