/*
 * Backs a contact card screen. Each public method starts a coroutine in viewModelScope and calls a
 * repository with a success callback and a failure callback. The result goes into that action's
 * own StateLiveData, which the view observes. A failure is passed to handleException together with
 * the target LiveData, and the fixed fallback message is set only when that call returns false.
 * Some pairs of actions share one LiveData, such as adding and removing a blacklist entry, so
 * observers can tell them apart only by the success text.
 */
package unnamed

import android.util.Pair
import androidx.lifecycle.viewModelScope
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.contact.base.mvvm.livedata.StateLiveData
import com.mivato.contact.repository.MsgRepository
import com.mivato.im.bean.po.GreetMsgBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.MsgType
import kotlinx.coroutines.launch

class FriendVisitingCardViewModel : AbsMVVMViewModel() {

    /* 设置可用端列表 */
    val deviceList = StateLiveData<List<UserBean>>()

    /* 设置联系人个人资料 */
    val userProfileLiveData = StateLiveData<UserBean>()

    /* 设置添加联系人结果 */
    val addContactLiveData = StateLiveData<String>()

    /* 设置同意添加联系人 */
    val agreeAddContactLiveData = StateLiveData<String>()

    /* 设置删除联系人结果 */
    val deleteContactLiveData = StateLiveData<String>()

    /* 设置黑名单结果 */
    val blackLiveData = StateLiveData<String>()

    /* 设置备注 */
    val remarkLiveData = StateLiveData<String>()

    /* 设置星标结果 */
    val collectFriendLiveData = StateLiveData<String>()

    /* 设置回复信息 */
    val contactAddReplyLiveData = StateLiveData<String>()

    /* 监听回复联系人消息 */
    val regReplyMsgInsertLiveData = StateLiveData<Long>()

    val regContactRequestInsertLiveData = StateLiveData<Long>()

    /**
     * 获取可用端列表
     */
    fun getOtherDeviceList(id: Long) {
        viewModelScope.launch {
            // The failure path skips handleException and sets an error with no message, so the
            // view gets no text to show for a failed device load.
            DeviceRepository.getOtherDeviceList(id, { deviceList.setSuccess(it) }, { deviceList.setError() })
        }
    }

    /**
     * 获取联系人信息
     */
    fun getUserProfile(id: Long,groupId:Long) {
        viewModelScope.launch {
            // Results from this method and from getUser both go into userProfileLiveData, so
            // observers see whichever finishes last.
            ContactsRepository.getUserProfile(id, groupId, {
                userProfileLiveData.setSuccess(it)
            }, {
                if (!handleException(it, userProfileLiveData)) {
                    userProfileLiveData.setError(msg = "获取联系人失败")
                }
            })
        }
    }

    /**
     * Reads the user directly in the coroutine without callbacks. A null result leaves
     * userProfileLiveData unchanged and sets no error state, so observers get no signal at all.
     */
    fun getUser(id: Long, groupId: Long) {
        viewModelScope.launch {
            val user = ContactsRepository.getUser(id, groupId)
            user?.also {
                userProfileLiveData.setSuccess(it)
            }
        }
    }
    /**
     * 添加联系人
     */
    fun addContact(requestUserId: Long, originCode: Int, requestDesp: String) {
        // The start state is set on the caller's thread before the coroutine is launched, so it is
        // visible at once. Most other actions here set it inside the coroutine instead.
        addContactLiveData.setStart()
        viewModelScope.launch {
            ContactsRepository.addContact(requestUserId, originCode, requestDesp, {
                addContactLiveData.setSuccess("已发送")
            }, {
                if (!handleException(it, addContactLiveData)) {
                    addContactLiveData.setError(msg = "发送失败")
                }
            })
        }
    }

    /**
     * 同意添加联系人
     */
    fun agreeAddContact(requestUser: Long) {
        viewModelScope.launch {
            ContactsRepository.agreeAddContact(requestUser, {
                agreeAddContactLiveData.setSuccess("添加成功")
            }, {
                if (!handleException(it, agreeAddContactLiveData)) {
                    agreeAddContactLiveData.setError(msg = "添加失败")
                }
            })
        }
    }

    /**
     * 删除联系人
     */
    fun deleteContact(requestUser: Long) {
        viewModelScope.launch {
            deleteContactLiveData.setStart()
            ContactsRepository.deleteContact(requestUser, {
                deleteContactLiveData.setSuccess("操作成功")
            }, {
                if (!handleException(it, deleteContactLiveData)) {
                    deleteContactLiveData.setError(msg = "操作失败")
                }
            })
        }
    }

    /**
     * 添加黑名单
     */
    fun addBlack(requestUser: Long) {
        viewModelScope.launch {
            blackLiveData.setStart()
            // This method and deleteBlack both write to blackLiveData. Only the success text,
            // "moved into" or "moved out of" the blacklist, shows which action finished.
            ContactsRepository.addBlack(requestUser, {
                blackLiveData.setSuccess("已移入黑名单")
            }, {
                if (!handleException(it, blackLiveData)) {
                    blackLiveData.setError(msg = "添加黑名单失败")
                }
            })
        }
    }

    /**
     * 黑名单移出联系人
     */
    fun deleteBlack(requestUser: Long) {
        viewModelScope.launch {
            blackLiveData.setStart()
            ContactsRepository.deleteBlack(requestUser, {
                blackLiveData.setSuccess("已移出黑名单")
            }, {
                if (!handleException(it, blackLiveData)) {
                    blackLiveData.setError(msg = "移出黑名单失败")
                }
            })
        }
    }

    /**
     * 收藏联系人
     */
    fun collectFriend(requestUser: Long) {
        viewModelScope.launch {
            collectFriendLiveData.setStart()
            // This method shares collectFriendLiveData with deleteCollectFriend, so the star and
            // unstar outcomes arrive on the same stream.
            ContactsRepository.collectFriend(requestUser, {
                collectFriendLiveData.setSuccess("已星标")
            }, {
                if (!handleException(it, collectFriendLiveData)) {
                    collectFriendLiveData.setError(msg = "已星标失败")
                }
            })
        }
    }

    /**
     * 取消收藏联系人
     */
    fun deleteCollectFriend(requestUser: Long) {
        viewModelScope.launch {
            collectFriendLiveData.setStart()
            ContactsRepository.deleteCollectFriend(requestUser, {
                collectFriendLiveData.setSuccess("已取消星标")
            }, {
                if (!handleException(it, collectFriendLiveData)) {
                    collectFriendLiveData.setError(msg = "取消星标失败")
                }
            })
        }
    }

    /**
     * 设置联系人备注
     */
    fun setUserRemark(requestUser: Long, remark: String) {
        viewModelScope.launch {
            remarkLiveData.setStart()
            ContactsRepository.setUserRemark(requestUser, remark, {
                remarkLiveData.setSuccess("操作成功")
            }, {
                if (!handleException(it, remarkLiveData)) {
                    remarkLiveData.setError(msg = "设置备注失败")
                }
            })
        }
    }

    /**
     * Runs synchronously on the caller's thread rather than in viewModelScope. It returns the
     * repository's list object as it stands.
     */
    fun getGreetMsgList(requestUserId: Long): MutableList<GreetMsgBean> {
        return ContactsRepository.getGreetMsgList(requestUserId)
    }

    /**
     * 回复添加联系人请求
     */
    fun setContactAddReply(requestUserId: Long, requestDesp: String) {
        viewModelScope.launch {
            contactAddReplyLiveData.setStart()
            ContactsRepository.setContactAddReply(requestUserId, requestDesp, {
                contactAddReplyLiveData.setSuccess("回复成功")
            }, {
                if (!handleException(it, contactAddReplyLiveData)) {
                    contactAddReplyLiveData.setError(msg = "回复失败")
                }
            })
        }
    }

    /**
     * Sends one card per pair, one after another, inside a single coroutine. Each pair carries a
     * target id and its MsgType. An empty list sends nothing, and no LiveData reports the outcome.
     * If one send throws, the remaining pairs are not sent.
     */
    fun fSendVCard(jeeUser: UserBean, userIds: List<Pair<Long, MsgType>>) {
        viewModelScope.launch {
            userIds.forEach {
                MsgRepository.sendVCard(it, jeeUser)
            }
        }
    }

    fun regReplyMsgInsert() {
        viewModelScope.launch {
            // Each Long the repository passes to this callback is published as a new success
            // value. Any failure cannot reach the view, because no failure callback is given.
            ContactsRepository.regReplyMsgInsert({
                regReplyMsgInsertLiveData.setSuccess(it)
            })
        }
    }

    /**
     * 联系人变更时重新获取联系人信息
     */
    fun regContactUpdate(userid: Long, groupId: Long) {
        viewModelScope.launch {
            // The callback ignores its argument and calls getUserProfile with the userid and
            // groupId captured when this method was called. Each event therefore launches a fresh
            // profile load, which refreshes userProfileLiveData.
            ContactsRepository.regContactInsert({
                getUserProfile(userid, groupId)
            })
        }
    }

}
