/*
 * Drives the group chat screens by wrapping each GroupChatRepository and IMSdk group call so its
 * progress is published to a StateLiveData that the UI observes. Each operation pairs one
 * StateLiveData field with a method that calls setStart, launches a coroutine in viewModelScope,
 * and then calls setSuccess or setError from the repository's success or failure callback.
 * Failures go first to the inherited handleException, and the method's own message is set only
 * when that returns false. A single OnGroupChatListener, held in groupChatListener, turns SDK
 * group and member events into group ids on regGroupChatLiveData until onCleared unregisters it.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.contact.base.mvvm.livedata.StateLiveData
import com.mivato.contact.repository.GroupChatRepository
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.im.bean.po.GroupChatBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.MsgType
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.OnGroupChatListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupChatViewModel : AbsMVVMViewModel() {

    /**
     * Carries the contact list after each contact is wrapped as an OperationSelectedBean for
     * selection screens.
     */
    val contactListLiveData = StateLiveData<MutableList<OperationSelectedBean>>()
    fun getContactList() {
        contactListLiveData.setStart()
        // Runs on Dispatchers.IO, so the repository callbacks and the setSuccess or setError calls
        // happen off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            ContactsRepository.getContactList(
                {
                    val createGroupChatBeanList = mutableListOf<OperationSelectedBean>()
                    for (item in it) {
                        // Each contact becomes one bean keyed by its own id, with itself as
                        // payload, null as the third argument and MsgType.CHAT. For example, three
                        // contacts produce a list of three beans in the same order.
                        createGroupChatBeanList.add(OperationSelectedBean(item.id, item, null, MsgType.CHAT))
                    }
                    contactListLiveData.setSuccess(createGroupChatBeanList)
                },
                {
                    contactListLiveData.setError(msg = "获取用户列表失败")
                }
            )
        }
    }

    val createGroupChatLiveData = StateLiveData<Long>()
    fun createGroupChat(memberList: Collection<Long>) {
        createGroupChatLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.createGroupChat(memberList, {
                createGroupChatLiveData.setSuccess(it)
            }, {
                // The generic message is used only when handleException returns false for this
                // failure; otherwise the state is left to handleException.
                if (!handleException(it, createGroupChatLiveData)) {
                    createGroupChatLiveData.setError(msg = "你与所添加的好友非好友关系")
                }
            })
        }
    }

    /**
     * Unlike the callback-based methods, the top list is read with a direct call on
     * Dispatchers.IO, and only setSuccess is ever called.
     */
    val topGroupChatListLiveData = StateLiveData<List<GroupChatBean>>()
    fun getTopGroupChatList() {
        topGroupChatListLiveData.setStart()
        viewModelScope.launch(Dispatchers.IO) {
            val topGroupChatList = GroupChatRepository.getTopGroupChatList()
            topGroupChatListLiveData.setSuccess(topGroupChatList)
        }
    }

    /**
     * Typed Any because success carries no data, so the callback below sets an empty string only
     * to mark completion.
     */
    val addGroupMembersLiveData = StateLiveData<Any>()
    fun addGroupMembers(groupChatId: Long, memberList: Collection<Long>) {
        addGroupMembersLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.addGroupMembers(groupChatId, memberList, {
                addGroupMembersLiveData.setSuccess("")
            }, {
                if (!handleException(it, addGroupMembersLiveData)) {
                    addGroupMembersLiveData.setError(-1, "设置失败")
                }
            })
        }
    }

    val groupChatMemberListLiveData = StateLiveData<MutableList<UserBean>>()
    /**
     * The size argument is passed straight to the repository, and omitting it passes
     * Integer.MAX_VALUE.
     */
    fun getGroupChatMemberList(groupChatId: Long, size: Int = Integer.MAX_VALUE) {
        // No setStart is called here, so observers get only the success state. No failure path
        // exists in this method.
        viewModelScope.launch(Dispatchers.IO) {
            val groupChatMemberList = GroupChatRepository.getGroupChatMemberList(groupChatId, size)
            groupChatMemberListLiveData.setSuccess(groupChatMemberList.toMutableList())
        }
    }

    /**
     * Returns synchronously on the caller's thread, with no coroutine and no LiveData, and gives
     * null where the repository does.
     */
    fun getGroupChat(groupId: Long): GroupChatBean? {
        return GroupChatRepository.getGroupChat(groupId)
    }

    /**
     * Like getGroupChat, this is a direct synchronous lookup that can return null.
     */
    fun getGroupUser(groupChatId: Long, userId: Long): UserBean? {
        return GroupChatRepository.getGroupUser(groupChatId, userId)
    }

    val doNotDisturbLiveData = StateLiveData<String>()
    fun setDoNotDisturb(groupChatId: Long, doNotDisturb: Boolean) {
        doNotDisturbLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.setDoNotDisturb(groupChatId, doNotDisturb, {
                doNotDisturbLiveData.setSuccess("设置成功")
            }, {
                if (!handleException(it, doNotDisturbLiveData)) {
                    doNotDisturbLiveData.setError(msg = "设置失败")
                }
            })
        }
    }

    val memberNicknameLiveData = StateLiveData<String>()
    /**
     * Despite its name, the doNotDisturb parameter is the value passed to
     * setShowGroupChatMemberNickname, not to the do-not-disturb setting.
     */
    fun setShowGroupChatMemberNickname(groupChatId: Long, doNotDisturb: Boolean) {
        memberNicknameLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.setShowGroupChatMemberNickname(groupChatId, doNotDisturb, {
                memberNicknameLiveData.setSuccess("设置成功")
            }, {
                if (!handleException(it, memberNicknameLiveData)) {
                    memberNicknameLiveData.setError(msg = "设置失败")
                }
            })
        }
    }

    val isTopLiveData = StateLiveData<String>()
    fun setIsTop(groupChatId: Long, isTop: Boolean) {
        isTopLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.setIsTop(groupChatId, isTop, {
                // The success text depends on the requested isTop value, so observers can show
                // which way the toggle went without reading the group again.
                isTopLiveData.setSuccess(if (isTop) "已在群聊列表置顶" else "已在群聊列表取消置顶")
            }, {
                if (!handleException(it, isTopLiveData)) {
                    isTopLiveData.setError(msg = "设置失败")
                }
            })
        }
    }

    val groupNicknameLiveData = StateLiveData<String>()
    fun setNicknameInGroupChat(groupChatId: Long, nicknameInGroupChat: String) {
        groupNicknameLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.setNicknameInGroupChat(groupChatId, nicknameInGroupChat, {
                // Succeeds with the nickname that was sent, so observers receive the new value
                // rather than a status message.
                groupNicknameLiveData.setSuccess(nicknameInGroupChat)
            }, {
                if (!handleException(it, groupNicknameLiveData)) {
                    groupNicknameLiveData.setError(msg = "设置失败")
                }
            })
        }
    }

    val updateNicknameLiveData = StateLiveData<String>()
    fun updateNickname(groupChatId: Long, nickName: String) {
        updateNicknameLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.updateNickname(groupChatId, nickName, {
                updateNicknameLiveData.setSuccess("设置成功")
            }, {
                if (!handleException(it, updateNicknameLiveData)) {
                    updateNicknameLiveData.setError(msg = "设置失败")
                }
            })
        }
    }

    val updateHeadImgLiveData = StateLiveData<String>()
    fun updateHeadImg(groupChatId: Long, path: String) {
        updateHeadImgLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.updateHeadImg(groupChatId, path, {
                updateHeadImgLiveData.setSuccess("设置成功")
            }, {
                if (!handleException(it, updateHeadImgLiveData)) {
                    updateHeadImgLiveData.setError(msg = "设置失败")
                }
            })
        }
    }

    val removeGroupChatMemberLiveData = StateLiveData<String>()
    fun removeGroupChatMember(groupChatId: Long, memberList: Collection<Long>) {
        removeGroupChatMemberLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.removeGroupChatMember(groupChatId, memberList, {
                removeGroupChatMemberLiveData.setSuccess("操作成功")
            }, {
                if (!handleException(it,removeGroupChatMemberLiveData)) {
                    removeGroupChatMemberLiveData.setError(msg = "移除群成员失败")
                }
            })
        }
    }

    val exitGroupChatLiveData = StateLiveData<String>()
    fun exitGroupChat(groupChatId: Long) {
        exitGroupChatLiveData.setStart()
        viewModelScope.launch {
            GroupChatRepository.exitGroupChat(groupChatId, {
                exitGroupChatLiveData.setSuccess("已退出")
            }, {
                if (!handleException(it, exitGroupChatLiveData)) {
                    exitGroupChatLiveData.setError(msg = "退出失败")
                }
            })
        }
    }

    /**
     * Fire-and-forget: no LiveData reports the result, so callers get no success or failure
     * signal.
     */
    fun deleteSession(groupChatId: Long) {
        viewModelScope.launch {
            GroupChatRepository.deleteSession(groupChatId)
        }
    }

    val getGroupDeviceLiveData = StateLiveData<List<UserBean>>()
    fun getGroupDevice(groupChatId: Long){
        val myId = IMSdk.SINGLETON.getLoginManager().loginInfoBean.id
        getGroupDeviceLiveData.setStart()
        viewModelScope.launch {
            // This reads the member list straight from the SDK's groupChatManager, not through
            // GroupChatRepository.
            val memberList = IMSdk.SINGLETON.groupChatManager.getMemberList(groupChatId)
            // Devices in the group owned by the logged-in user
            val groupDeviceList = memberList.filter {
                // The login id is read again for each member inside the filter, so a member passes
                // only if userType equals 2 and deviceOwner equals the current login id.
                it.userType == 2 && it.deviceOwner == IMSdk.SINGLETON.getLoginManager().loginInfoBean.id
            }
            getGroupDeviceLiveData.setSuccess(groupDeviceList.toMutableList())
        }
    }

    val deleteGroupDeviceLiveData = StateLiveData<String>()

    /**
     * Receives only a group id for every listener event, whether insert, update or delete, so
     * observers must reload whatever they show for that group.
     */
    val regGroupChatLiveData = StateLiveData<Long>()
    /**
     * Holds the one listener this ViewModel has registered, so it can be removed on
     * re-registration and in onCleared.
     */
    private var groupChatListener: OnGroupChatListener? = null
    fun regGroupChat() {
        // Any earlier listener is unregistered first, so calling regGroupChat repeatedly leaves
        // exactly one listener registered.
        groupChatListener?.let { IMSdk.SINGLETON.groupChatManager.unregisterOnGroupChatListener(it) }
        val listener = object :
            OnGroupChatListener {
            override fun onInsert(groupChatBean: GroupChatBean?) {
                super.onInsert(groupChatBean)
                ShowLogUtil.error("监听群成员添加${groupChatBean}")
                // Group-level events with a null bean are logged but publish nothing.
                groupChatBean?.let {
                    regGroupChatLiveData.setSuccess(it.id)
                }
            }

            override fun onUpdate(groupChatBean: GroupChatBean?) {
                super.onUpdate(groupChatBean)
                ShowLogUtil.error("监听群成员更新${groupChatBean}")
                groupChatBean?.let {
                    regGroupChatLiveData.setSuccess(it.id)
                }
            }

            // Delete events carry only ids, so the id is published directly with no null check.
            override fun onDelete(groupChatId: Long) {
                super.onDelete(groupChatId)
                ShowLogUtil.error("监听群删除${groupChatId}")
                regGroupChatLiveData.setSuccess(groupChatId)
            }

            override fun onGroupChatMemberInsert(groupChatBean: GroupChatBean?, userBean: UserBean?) {
                super.onGroupChatMemberInsert(groupChatBean, userBean)
                ShowLogUtil.error("监听群成员添加${userBean}")
                // Member events publish the group id, not the member, and are dropped when the
                // group bean is null even if userBean is present.
                groupChatBean?.let {
                    regGroupChatLiveData.setSuccess(it.id)
                }
            }

            override fun onGroupChatMemberUpdate(groupChatBean: GroupChatBean?, userBean: UserBean?) {
                super.onGroupChatMemberUpdate(groupChatBean, userBean)
                ShowLogUtil.error("监听群成员更新${userBean}")
                groupChatBean?.let {
                    regGroupChatLiveData.setSuccess(it.id)
                }
            }

            override fun onGroupChatMemberDelete(groupChatId: Long, userId: Long) {
                super.onGroupChatMemberDelete(groupChatId, userId)
                ShowLogUtil.error("监听群成员删除${userId}")
                regGroupChatLiveData.setSuccess(groupChatId)
            }

        }
        // The field is set before registration, so onCleared can always find and unregister this
        // listener.
        groupChatListener = listener
        IMSdk.SINGLETON.groupChatManager.registerOnGroupChatListener(listener)
    }

    override fun onCleared() {
        // The listener is unregistered and cleared before super.onCleared, so the SDK manager
        // stops calling into this ViewModel's LiveData once it is cleared.
        groupChatListener?.let { IMSdk.SINGLETON.groupChatManager.unregisterOnGroupChatListener(it) }
        groupChatListener = null
        super.onCleared()
    }

}
