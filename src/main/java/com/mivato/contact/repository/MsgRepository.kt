package com.mivato.contact.repository

import android.util.Pair
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.MsgType
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.OnSendMsgListener

object MsgRepository {

    fun sendVCard(
        pair: Pair<Long, MsgType>,
        userBean: UserBean
    ) {
        // The Long from the pair goes to createVCardMsg together with the user whose card is sent.
        val msgBean: MsgBean = MsgBean.createVCardMsg(pair.first, userBean)
        // The pair's type replaces whatever type createVCardMsg set.
        msgBean.type = pair.second
        IMSdk.SINGLETON.msgManager.sendMsg(
            msgBean,
            object : OnSendMsgListener {
                override fun onSending(msgBean: MsgBean) {}
            }
        )
    }

}
