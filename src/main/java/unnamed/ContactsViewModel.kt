/*
 * Holds contact screen state in StateLiveData holders that the UI observes. Each fetch method
 * launches a coroutine in viewModelScope and calls ContactsRepository, whose success or failure
 * callback writes a result or an error into the matching holder. The reg methods subscribe to
 * repository change events. Contact and user events push each changed item into its own holder,
 * while friend-request events trigger a full reload of the request list.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.contact.base.mvvm.livedata.StateLiveData
import com.mivato.im.bean.po.FriendRequestBean
import com.mivato.im.bean.po.UserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactsViewModel: AbsMVVMViewModel() {
    /**
     * 联系人列表
     */
    val contactListLiveData = StateLiveData<List<UserBean>>()

    /**
     * IM User 请求响应消息
     */
    val userProfileLiveData = StateLiveData<UserBean>()

    val requestAddListLiveData = StateLiveData<List<FriendRequestBean>>()

    /**
     * 联系人插入
     */
    val regContactInsertLiveData = StateLiveData<UserBean>()

    /**
     * 联系人更新
     */
    val regContactUpdateLiveData = StateLiveData<UserBean>()

    /**
     * 联系人删除
     */
    val regContactDeleteLiveData = StateLiveData<Long>()

    /**
     * 用户更新监听
     */
    val regUserUpdateLiveData = StateLiveData<UserBean>()

    fun getContactList() {
        // Marks loading before the coroutine starts, so observers see the start state ahead of any
        // result.
        contactListLiveData.setStart()
        // Only this fetch runs on Dispatchers.IO; the other methods use viewModelScope's default
        // dispatcher.
        viewModelScope.launch (Dispatchers.IO){
            ContactsRepository.getContactList(
                onSuccess = {
                    contactListLiveData.setSuccess(it)
                },
                onFailure = {
                    contactListLiveData.setError(msg = it.message.toString())
                }
            )
        }
    }

    /**
     * No start state is set here, and a failure sets an error with no message.
     */
    fun getUserProfile(id: Long) {
        viewModelScope.launch {
            ContactsRepository.getUserProfile(
                id,
                onSuccess = {
                    userProfileLiveData.setSuccess(it)
                },
                onFailure = {
                    userProfileLiveData.setError()
                }
            )
        }
    }

    fun getRequestAddList() {
        viewModelScope.launch {
            ContactsRepository.getRequestAddList {
                // A null list from the repository counts as a failure and gets this fixed message.
                if(it != null) {
                    requestAddListLiveData.setSuccess(it)
                } else {
                    requestAddListLiveData.setError(msg = "获取申请列表失败")
                }
            }
        }
    }

    /**
     * Each of the three listeners reloads the whole request list instead of applying the single
     * change it was notified about.
     */
    fun regContactRequestUpdate() {
        viewModelScope.launch {
            //好友申请插入监听
            ContactsRepository.regContactRequestInsert {
                //刷新申请列表数据
                getRequestAddList()
            }
            //好友申请更新监听
            ContactsRepository.regContactRequestUpdate {
                //刷新申请列表数据
                getRequestAddList()
            }
            //好友申请删除监听
            ContactsRepository.regContactRequestDelete {
                //刷新申请列表数据
                getRequestAddList()
            }
        }
    }

    fun regContactInsert() {
        viewModelScope.launch {
            // Delivers only the inserted contact, so observers must merge it into the list they
            // already show.
            ContactsRepository.regContactInsert {
                regContactInsertLiveData.setSuccess(it)
            }
        }
    }

    fun regContactUpdate() {
        viewModelScope.launch {
            ContactsRepository.regContactUpdate {
                regContactUpdateLiveData.setSuccess(it)
            }
        }
    }

    fun regContactDelete() {
        viewModelScope.launch {
            // Deletions deliver a Long value rather than a UserBean.
            ContactsRepository.regContactDelete {
                regContactDeleteLiveData.setSuccess(it)
            }
        }
    }

    fun regUserUpdate() {
        viewModelScope.launch {
            ContactsRepository.regUserUpdate {
                regUserUpdateLiveData.setSuccess(it)
            }
        }
    }
}
