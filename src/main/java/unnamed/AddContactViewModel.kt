/*
 * Loads a user profile and the friend-request list, and accepts requests, publishing each outcome
 * through its own StateLiveData. Repository calls run in viewModelScope, and their success and
 * failure callbacks set the matching state. regContactRequestUpdate registers change listeners
 * that reload the whole request list. friendRequestClick wires the adapter's taps, button clicks
 * and long presses to screens, chat, acceptance and deletion. Accepting a request from a row
 * button goes through agreeAddContact.
 */
package unnamed

import android.content.Context
import android.graphics.PointF
import androidx.lifecycle.viewModelScope
import com.mivato.appext.AppRouteManager
import com.mivato.contact.R
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.contact.base.mvvm.livedata.StateLiveData
import com.mivato.contact.ui.activity.FriendVisitingCardActivity
import com.mivato.contact.ui.dialog.DeleteAttachDialog
import com.mivato.conversationext.RouteManager
import com.mivato.im.bean.po.FriendRequestBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.FriendRequestStatus
import com.mivato.pub.ext.setOnItemChildClickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import kotlinx.coroutines.launch

class AddContactViewModel : AbsMVVMViewModel() {
    val userProfileLiveData = StateLiveData<UserBean>()
    val agreeAddContactLiveData = StateLiveData<String>()
    val requestAddListLiveData = StateLiveData<List<FriendRequestBean>>()

    /**
     * 获取用户信息
     */
    fun getUserProfile(id: Long) {
        viewModelScope.launch {
            // The first lambda receives the profile on success; the failure lambda only marks an
            // error and passes no message.
            ContactsRepository.getUserProfile(id, {
                userProfileLiveData.setSuccess(it)
            }, {
                userProfileLiveData.setError()
            })
        }
    }
    fun getRequestAddList() {
            viewModelScope.launch {
                ContactsRepository.getRequestAddList {
                    // Only a null result counts as failure, so an empty list is still published as
                    // success.
                    if (it != null) {
                        requestAddListLiveData.setSuccess(it)
                    } else {
                        requestAddListLiveData.setError()
                    }
                }
            }

    }
    /**
     * 同意添加联系人
     */
    fun agreeAddContact(userId: Long) {
        // The loading state is set before the coroutine starts, so observers see it before any
        // result arrives.
        agreeAddContactLiveData.setStart()
        viewModelScope.launch {
            ContactsRepository.agreeAddContact(userId, {
                agreeAddContactLiveData.setSuccess("添加成功")
            }, { ex ->
                if (!handleException(ex, agreeAddContactLiveData)) {
                    agreeAddContactLiveData.setError(msg = "添加失败")
                }
            })
        }
    }

    /**
     * 联系人：表里有新增消息、修改都会回调获取新的所有数据添加
     */
    fun regContactRequestUpdate() {
        // Each of the four callbacks ignores its argument and reloads the full list, so any
        // insert, update or delete of a request, or any user update, refreshes the list.
        viewModelScope.launch {
            ContactsRepository.regContactRequestInsert { _ ->
                getRequestAddList()
            }
            ContactsRepository.regContactRequestUpdate { _ ->
                getRequestAddList()
            }
            ContactsRepository.regContactRequestDelete { _ ->
                getRequestAddList()
            }
            ContactsRepository.regUserUpdate {
                getRequestAddList()
            }

        }
    }

    /**
     * 好友申请列表项点击
     */
    fun friendRequestClick(context: Context, friendRequestAdapter: FriendRequestAdapter) {
        friendRequestAdapter.setOnItemClickWithTrigger { _, _, position ->
            val friendRequestBean = friendRequestAdapter.getItem(position)
            // Branch order decides the screen: an accepted request opens the contact card even if
            // expired, and expiry is checked before the requester flag. An unexpired request whose
            // isRequester is neither 0 nor 1 opens nothing.
            if (friendRequestBean.status == FriendRequestStatus.ACCEPTED) {//已加好友
                FriendVisitingCardActivity.startContact(context, friendRequestBean.fromUserId)
            } else if (DataTimeUtils.isExpiration(friendRequestBean.expireTime)) {//过期
                FriendVisitingCardActivity.startAddRequest(context, friendRequestBean.fromUserId)

            } else if (friendRequestBean.isRequester == 1) {
                //自己是发送请求方
                FriendVisitingCardActivity.startAddRequestInitiator(context, friendRequestBean.fromUserId)

            } else if (friendRequestBean.isRequester == 0) {
                //自己为被请求方
                FriendVisitingCardActivity.startAddRequestReceiver(context, friendRequestBean.fromUserId)
            }
            // 当未读时点击列表项才进行处理
            if (friendRequestBean.unread == 1) {
                // This runs after navigation in every branch, including when no screen opened, and
                // only when unread is 1.
                ContactsRepository.updateContactRequestViewedByUserId(friendRequestBean)
            }
        }
        friendRequestAdapter.setOnItemChildClickWithTrigger { _, view, position ->
            val friendRequestBean = friendRequestAdapter.getItem(position)
            when (view.id) {
                R.id.tv_item_applicant_send -> {
                    //发送
                    AppRouteManager.backMainActivity(0)
                    RouteManager.SINGLETON.startChatActivity(context, friendRequestBean.fromUserId)
                }
                R.id.tv_item_applicant_confirm -> {
                    if (friendRequestBean.unread == 1) {//未读
                        // Accepting also clears the unread mark, so a confirmed request does not
                        // stay unread.
                        ContactsRepository.updateContactRequestViewedByUserId(friendRequestBean)
                    }
                    //同意 添加
                    agreeAddContact(friendRequestBean.fromUserId)
                }
            }
        }

        //设置长按监听
        friendRequestAdapter.setOnItemLongClickListener { _, view, position ->
            val tag = view.tag
            // Only a view tagged with a PointF shows the dialog. The point sets the popup offset
            // with y negated, so a tag of (40, 120) gives offsets 40 and -120.
            if (tag is PointF) {
                DeleteAttachDialog(context).setOnDeleteListener {
                    // The item is read before removeAt, because removing it first would shift the
                    // positions, and this lookup would fetch a different row or go out of range.
                    val friendRequestBean = friendRequestAdapter.getItem(position)
                    friendRequestAdapter.removeAt(position)
                    ContactsRepository.deleteContactRequest(friendRequestBean.fromUserId)
                }.showAsDropDown(view, tag.x.toInt(), -tag.y.toInt(), 0)
            }
            // Returning true consumes the long press, so the release does not also tap the row.
            true
        }
    }
}
