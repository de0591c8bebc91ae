/*
 * Declares the navigation entry points that ContactRouteManager looks up by reflection and calls
 * through. Each method receives a Context to start screens from. Methods with a resultOk parameter
 * hand their selection back through that callback rather than a return value.
 */
package com.mivato.contactext

import android.content.Context
import android.util.Pair
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.MsgType

interface ContactRouter {
    fun startAddContacts(context: Context)
    fun startScan(context: Context)
    fun startMyQRCode(context: Context)
    /**
     * Each Pair in the result holds a Long and a MsgType for one chosen target.
     */
    fun startForwardItTo(context: Context, msgBean: MsgBean, resultOk: (MutableList<Pair<Long, MsgType>>) -> Unit)
    fun startShareItTo(context: Context, excludeList: LongArray, resultOk: (MutableList<Pair<Long, MsgType>>) -> Unit)
    fun startSelectCard(context: Context, excludeList: LongArray, resultOk: (List<UserBean>) -> Unit)
    fun startVisitingCardByCard(context: Context, userId: Long)
    fun startVisitingCardByFriend(context: Context, userId: Long)
    fun startVisitingCardByGroup(context: Context, userId: Long, groupId: Long)
    fun startVisitingCardByBlack(context: Context, userId: Long)
    fun startGroupChat(context: Context, irrevocableArray: LongArray)
    fun startGroupChatSetting(context: Context, jeeGroupId: Long, resultOk: (String, Int) -> Unit)
    fun startRemindMember(context: Context, groupId: Long, resultOk: ((Long, String)->Unit))
}
