/*
 * Implements ContactRouter as a stateless singleton that turns each navigation request from
 * outside the contact module into an activity launch inside it. A few methods build a plain Intent
 * themselves, and the rest hand off to static start helpers on the target activities. Methods that
 * take a result lambda pass it straight through to the activity, so the result reaches the caller
 * only when that activity calls it back.
 */
package com.mivato.contact

import android.content.Context
import android.content.Intent
import android.util.Pair
import com.mivato.contact.ui.activity.AddContactsActivity
import com.mivato.contact.ui.activity.AllApplyActivity
import com.mivato.contact.ui.activity.ContactsSearchActivity
import com.mivato.contact.ui.activity.FriendVisitingCardActivity
import com.mivato.contact.ui.activity.MyQRCodeActivity
import com.mivato.contact.ui.activity.QRCodeScanActivity
import com.mivato.contact.ui.activity.groupchat.GroupChatSettingActivity
import com.mivato.contact.ui.activity.groupchat.RemindMemberActivity
import com.mivato.contact.ui.activity.groupchat.StartGroupChatOperationActivity
import com.mivato.contact.ui.activity.operation.ForwardActivity
import com.mivato.contact.ui.activity.operation.ForwardContactsOperationActivity
import com.mivato.contactext.ContactRouter
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.MsgType
import unnamed.ContactsOperationConstant

object ExteriorManage : ContactRouter {

    /**
     * No new-task flag is set, so callers are expected to pass an Activity context.
     */
    override fun startAddContacts(context: Context) {
        val intent = Intent(context, AddContactsActivity::class.java)
        context.startActivity(intent)
    }

    override fun startMyQRCode(context: Context) {
        MyQRCodeActivity.start(context)
    }

    override fun startScan(context: Context) {
        QRCodeScanActivity.start(context)
    }

    /**
     * Not part of ContactRouter, so this method and startContactsSearch can only be reached
     * through ExteriorManage itself.
     */
    fun startAllApply(context: Context) {
        val intent = Intent(context, AllApplyActivity::class.java)
        context.startActivity(intent)
    }

    fun startContactsSearch(context: Context) {
        val intent = Intent(context, ContactsSearchActivity::class.java)
        context.startActivity(intent)
    }

    override fun startVisitingCardByCard(context: Context, userId: Long) {
        FriendVisitingCardActivity.startCard(context, userId)
    }

    override fun startVisitingCardByFriend(context: Context, userId: Long) {
        FriendVisitingCardActivity.startContact(context, userId)
    }

    override fun startVisitingCardByGroup(context: Context, userId: Long, groupId: Long) {
        FriendVisitingCardActivity.startGroup(context, userId, groupId)
    }

    /**
     * The black-list entry point opens the card in its contact-apply mode.
     */
    override fun startVisitingCardByBlack(context: Context, userId: Long) {
        FriendVisitingCardActivity.startContactApply(context, userId)
    }

    override fun startSelectCard(
        context: Context,
        excludeList: LongArray,
        resultOk: (List<UserBean>) -> Unit
    ) {
        // Opens the picker in CONTACTS_TYPE2 mode and passes the exclusion list plus a new empty
        // ArrayList as the fourth argument.
        ForwardContactsOperationActivity.start(context, ContactsOperationConstant.CONTACTS_TYPE2, excludeList
            ,ArrayList(),{selectData,isOk->
                if (isOk){
                    // Each selected item must carry a jeeUser, because the !! throws on a null
                    // one.
                    resultOk.invoke(selectData.map { it.jeeUser!! })
                }
            })
    }

    /**
     * The irrevocable ids are handed over unchanged, together with the CONTACTS_TYPE1 mode.
     */
    override fun startGroupChat(context: Context, irrevocableArray: LongArray) {
        StartGroupChatOperationActivity.start(
            context,
            ContactsOperationConstant.CONTACTS_TYPE1,
            irrevocableArray
        )
    }

    override fun startShareItTo(
        context: Context,
        excludeList: LongArray,
        resultOk: (MutableList<Pair<Long, MsgType>>) -> Unit
    ) {
        ForwardActivity.startShare(context, excludeList, resultOk)
    }

    override fun startForwardItTo(
        context: Context,
        msgBean: MsgBean,
        resultOk: (MutableList<Pair<Long, MsgType>>) -> Unit
    ) {
        ForwardActivity.startForward(context, msgBean, resultOk)
    }

    override fun startRemindMember(
        context: Context,
        groupId: Long,
        resultOk: (Long, String) -> Unit
    ) {
        RemindMemberActivity.start(context, groupId, resultOk)
    }

    override fun startGroupChatSetting(
        context: Context,
        jeeGroupId: Long,
        resultOk: (String, Int) -> Unit
    ) {
        GroupChatSettingActivity.start(
            context,
            jeeGroupId,
            resultOk
        )
    }

}
