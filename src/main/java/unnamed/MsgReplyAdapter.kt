package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.im.bean.po.GreetMsgBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk

/**
 * Shows each greeting reply as "sender:content".
 */
class MsgReplyAdapter : BaseQuickAdapter<GreetMsgBean, BaseViewHolder>(R.layout.item_msg_reply) {
    /**
     * setUserData must be called before any row from another user is bound. Otherwise reading this
     * lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var jeeUser: UserBean
    fun setUserData(jeeUser: UserBean) {
        this.jeeUser = jeeUser
    }

    override fun convert(holder: BaseViewHolder, item: GreetMsgBean) {
        holder.setText(
            R.id.tv_item_msg_reply,
            "${if (item.fromUserId == IMSdk.SINGLETON.loginManager.loginInfoBean.id) "我" else jeeUser.userName}:${item.content}"
        )
    }

}
