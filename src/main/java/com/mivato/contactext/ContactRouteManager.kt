/*
 * Forwards contact and group navigation calls to a ContactRouter implementation found by
 * reflection when the object is first used. The init block loads com.mivato.contact.ExteriorManage
 * and reads its public INSTANCE field, so that class only has to be present at run time. If the
 * class or field is missing, or the cast fails, the exception is printed and mRouter stays null.
 * In that case every start method does nothing and never invokes its resultOk callback.
 */
package com.mivato.contactext

import android.content.Context
import android.util.Pair
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.MsgType

object ContactRouteManager {
    /**
     * Stays null unless init succeeds. Every method reaches it through a safe call, so a missing
     * implementation turns each call into a no-op.
     */
    private var mRouter: ContactRouter? = null

    init {
        try {
            val clazz = Class.forName("com.mivato.contact.ExteriorManage")
            val field = clazz.getField("INSTANCE")
            // For a static field such as a Kotlin object's INSTANCE, Field.get ignores the object
            // passed in, so passing clazz is enough.
            mRouter = field[clazz] as ContactRouter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startAddContacts(context: Context) {
        mRouter?.startAddContacts(context)
    }

    fun startScan(context: Context) {
        mRouter?.startScan(context)
    }

    fun startMyQRCode(context: Context) {
        mRouter?.startMyQRCode(context)
    }

    fun startForwardItTo(context: Context, msgBean: MsgBean,resultOk: ((MutableList<Pair<Long, MsgType>>) -> Unit)) {
        mRouter?.startForwardItTo(context, msgBean,resultOk)
    }

    fun startShareItTo(context: Context,excludeList: LongArray, resultOk: ((MutableList<Pair<Long, MsgType>>) -> Unit)) {
        mRouter?.startShareItTo(context, excludeList,resultOk)
    }

    fun startSelectCard(context: Context, excludeList: LongArray, resultOk: ((List<UserBean>) -> Unit)){
        mRouter?.startSelectCard(context, excludeList,resultOk)
    }

    fun startVisitingCardByCard(context: Context, userId: Long){
        mRouter?.startVisitingCardByCard(context, userId)
    }

    fun startVisitingCardByFriend(context: Context, userId: Long) {
        mRouter?.startVisitingCardByFriend(context, userId)
    }

    fun startVisitingCardByGroup(context: Context, userId: Long, groupId: Long){
        mRouter?.startVisitingCardByGroup(context, userId, groupId)
    }

    fun startVisitingCardByBlack(context: Context, userId: Long){
        mRouter?.startVisitingCardByBlack(context, userId)
    }


    /**
     * Callers that omit irrevocableArray pass an empty array on to the router.
     */
    fun startGroupChat(context: Context, irrevocableArray: LongArray = longArrayOf()) {
        mRouter?.startGroupChat(context, irrevocableArray)
    }

    fun startGroupChatSetting(context: Context, jeeGroupId: Long, resultOk: (String, Int) -> Unit) {
        mRouter?.startGroupChatSetting(context, jeeGroupId, resultOk)
    }

    fun startRemindMember(context: Context, groupId: Long, resultOk: ((Long, String)->Unit)){
        mRouter?.startRemindMember(context, groupId, resultOk)
    }
}
