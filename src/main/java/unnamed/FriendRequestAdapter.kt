/*
 * Binds each friend request row to the item_applicant layout, showing the name, the attached
 * message, a rounded avatar loaded from the head image URL plus the file key and iv, and an unread
 * dot. Exactly one of four status labels is shown, chosen from the status and the expiry time. The
 * send and confirm views are registered for child clicks. Each row also stores its last touch-down
 * point as a PointF in the row view's tag.
 */
package unnamed

import android.graphics.PointF
import android.view.MotionEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.im.bean.po.FriendRequestBean
import com.mivato.im.enums.FriendRequestStatus
import com.mivato.imsdk.IMSdk
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

class FriendRequestAdapter :
    BaseQuickAdapter<FriendRequestBean, BaseViewHolder>(R.layout.item_applicant) {

    init {
        // Only these two views report child clicks to the adapter's item child click listener, so
        // the stale and waiting labels are not clickable.
        addChildClickViewIds(R.id.tv_item_applicant_send, R.id.tv_item_applicant_confirm)
    }

    override fun convert(holder: BaseViewHolder, item: FriendRequestBean) {
        holder.setText(R.id.tv_item_applicant_name, item.displayName)
        holder.setText(R.id.tv_item_applicant_content, item.additionalMsg)
        val fileDesc = item.fileDesc
        val headImgUrl = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(fileDesc)
        // When fileDesc is null, key and iv are passed as null.
        val fileImgBean = FileImgBean(headImgUrl, fileDesc?.key, fileDesc?.iv)
        GlideUtils.setRoundedCorner(
            holder.getView(R.id.iv_item_applicant_head),
            R.drawable.ic_default_head,
            fileImgBean
        )
        holder.setVisible(R.id.iv_item_applicant_red_dot, item.unread == 1)

        // Holders are recycled, so all four labels are hidden first. Without this, a row could
        // keep a label from the item bound before it.
        holder.setGone(R.id.tv_item_applicant_send, true)
        holder.setGone(R.id.tv_item_applicant_confirm, true)
        holder.setGone(R.id.tv_item_applicant_stale, true)
        holder.setGone(R.id.tv_item_applicant_waiting, true)
        //已处理
        if (item.status == FriendRequestStatus.ACCEPTED) {
            //已添加
            holder.setGone(R.id.tv_item_applicant_send, false)
        } else {
            // Expiry is checked only for requests that are not accepted. An accepted request shows
            // the send label even after it expires. An expired WAIT_ACCEPT request shows stale
            // rather than confirm.
            if (DataTimeUtils.isExpiration(item.expireTime)) {
                //已过期
                holder.setGone(R.id.tv_item_applicant_stale, false)
            } else {
                // Any other unexpired status leaves all four labels hidden.
                if (item.status == FriendRequestStatus.WAIT_ACCEPT) {
                    //等待验证
                    holder.setGone(R.id.tv_item_applicant_confirm, false)
                } else if (item.status == FriendRequestStatus.WAIT_VERIFY) {
                    //等待对方验证
                    holder.setGone(R.id.tv_item_applicant_waiting, false)
                }
            }
        }
        // The listener returns false, so the touch is not consumed and normal click handling still
        // runs. Only ACTION_DOWN updates the tag, and each new press overwrites it.
        holder.itemView.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                view.tag = PointF(motionEvent.x, motionEvent.y)
            }
            false
        }
    }

}
