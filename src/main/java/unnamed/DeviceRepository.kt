/*
 * Wraps the IM SDK's device list query for another user, logs each outcome, and forwards it to
 * plain Kotlin success and failure lambdas.
 */
package unnamed

import com.mivato.common.util.log.ShowLogUtil
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback

object DeviceRepository {

    /**
     * 获取他人设备列表
     *
     * @param userId Long，用户id
     * @param onSuccess 成功回调，返回设备列表
     * @param onFailure 失败回调
     */
    fun getOtherDeviceList(
        userId: Long,
        onSuccess: ((deviceList: MutableList<UserBean>) -> Unit),
        onFailure: ((e: Exception) -> Unit)
    ) {
        IMSdk.SINGLETON.getUserManager()
            .getDeviceList(userId, object : IMCallback<List<UserBean>> {

                override fun onSuccess(data: List<UserBean>?) {
                    ShowLogUtil.error("获取他人设备列表成功$data")
                    // A null result is passed on as an empty list, so onSuccess never receives
                    // null. A non-null result is copied into a new mutable list.
                    onSuccess(data?.toMutableList() ?: arrayListOf())
                }

                override fun onFailure(e: Exception) {
                    ShowLogUtil.error("获取他人设备列表失败${e.message}")
                    onFailure(e)
                }
            })
    }
}
