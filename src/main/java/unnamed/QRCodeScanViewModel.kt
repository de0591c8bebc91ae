package unnamed

import androidx.lifecycle.viewModelScope
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.contact.base.mvvm.livedata.StateLiveData
import com.mivato.im.bean.po.UserBean
import kotlinx.coroutines.launch

/**
 * Fetches a user profile by id into userProfileLiveData, which moves to start, then to success
 * with the bean or to error.
 */
class QRCodeScanViewModel : AbsMVVMViewModel() {
    val userProfileLiveData = StateLiveData<UserBean>()
    fun getUserProfile(id: Long) {
        viewModelScope.launch {
            // Start is set before the repository call, so observers see loading first.
            userProfileLiveData.setStart()
            ContactsRepository.getUserProfile(id, {
                userProfileLiveData.setSuccess(it)
            }, {
                // If handleException returns false, the generic failure message is used instead.
                if (!handleException(it, userProfileLiveData)) {
                    userProfileLiveData.setError(msg = "获取联系人失败")
                }
            })
        }
    }
}
