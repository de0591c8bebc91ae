/*
 * Loads the selectable targets for a contacts operation screen and publishes them through two
 * StateLiveData fields: one built from the contact list, one from the operation list. Each loader
 * marks its LiveData as started and calls ContactsRepository inside viewModelScope with a success
 * lambda and a failure lambda. The success lambda turns the results into OperationSelectedBean
 * items.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.contact.base.mvvm.livedata.StateLiveData
import com.mivato.contact.repository.GroupChatRepository
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.im.enums.MsgType
import kotlinx.coroutines.launch

class ContactsOperationViewModel : AbsMVVMViewModel() {
    val contactListLiveData = StateLiveData<MutableList<OperationSelectedBean>>()
    val operationLiveData = StateLiveData<List<OperationSelectedBean>>()

    /**
     * isShowBlack is passed unchanged as the repository call's last argument.
     */
    fun getContactList(isShowBlack: Boolean = false) {
        contactListLiveData.setStart()
        viewModelScope.launch {
            ContactsRepository.getContactList(
                {
                    val list = arrayListOf<OperationSelectedBean>()
                    // Each user becomes a CHAT bean keyed by the user's id, with no group. An
                    // empty result still ends in success with an empty list.
                    it.forEach { userBean ->
                        list.add(
                            OperationSelectedBean(
                                userBean.id, userBean, null,
                                MsgType.CHAT
                            )
                        )
                    }
                    contactListLiveData.setSuccess(list)
                },
                {
                    // Every failure reports the same fixed message, and the failure argument is
                    // not inspected.
                    contactListLiveData.setError(msg = "获取用户列表失败")
                }, isShowBlack
            )
        }
    }

    fun getOperationList(excludeList: LongArray = longArrayOf()) {
        viewModelScope.launch {
            operationLiveData.setStart()
            val list = arrayListOf<OperationSelectedBean>()
            ContactsRepository.getOperationList {
                it.forEach { operation ->
                    when (operation.msgType) {
                        MsgType.CHAT -> {
                            list.add(
                                OperationSelectedBean(
                                    operation.toId, ContactsRepository.getUser(operation.toId),
                                    null, MsgType.CHAT
                                )
                            )
                        }
                        MsgType.GROUP_CHAT -> {
                            list.add(
                                OperationSelectedBean(
                                    operation.toId, null,
                                    GroupChatRepository.getGroupChat(operation.toId),
                                    MsgType.GROUP_CHAT
                                )
                            )
                        }
                        else -> {
                        }
                    }
                }
                // 移除需要排除的会话
                excludeList.forEach { deleteId ->
                    list.removeAll { it.id == deleteId }
                }
                // The exclusion above runs after the whole list is built. It removes every bean
                // whose id matches, whatever its type, so duplicates go too. For example, ids [5,
                // 7, 5] with excludeList [5] leave [7].
                operationLiveData.setSuccess(list)
            }
        }
    }
}
