/*
 * Looks up one user profile by phone number and publishes it through userProfileLiveData, which
 * moves from start to either success or error.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.contact.base.mvvm.livedata.StateLiveData
import com.mivato.im.bean.po.UserBean
import kotlinx.coroutines.launch

class ContactsSearchViewModel : AbsMVVMViewModel() {

    val userProfileLiveData = StateLiveData<UserBean>()

    fun getUserProfile(phone: String) {
        viewModelScope.launch {
            userProfileLiveData.setStart()
            ContactsRepository.getUserProfile(phone, {
                userProfileLiveData.setSuccess(it)
            }, {
                // The base class's handleException gets the first chance at the failure. The
                // generic message is set only when it returns false.
                if (!handleException(
                        it,
                        userProfileLiveData
                    )
                ) {
                    userProfileLiveData.setError(msg = "获取联系人失败")
                }
            })
        }
    }

}
