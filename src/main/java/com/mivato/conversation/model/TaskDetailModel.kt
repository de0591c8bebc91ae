/*
 * Builds a list of DeviceBean entries for either every device member of a group or a single user,
 * then hands it to an IMCallback. getDeviceListData first checks the network. It then gathers the
 * local user data and calls getUserStatus for each entry to fetch the server's online state. The
 * server state is preferred, and local data is the fallback. Successful results are always posted
 * on the Main dispatcher, but failures are reported on whatever thread detects them.
 */
package com.mivato.conversation.model

import com.mivato.conversation.bean.DeviceBean
import com.mivato.conversation.contract.ITaskDetailContract
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.network.util.NetworkStateHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TaskDetailModel : ITaskDetailContract.IModel {

    /**
     * A type of 1 treats userId as a group id, and any other type treats it as a single user id.
     * With no network, onFailure runs synchronously on the caller's thread.
     */
    override fun getDeviceListData(type: Int, userId: Long, callback: IMCallback<List<DeviceBean>>) {
        if (!NetworkStateHelper.SINGLETON.isAvailable) {
            callback.onFailure(Exception(" no network "))
            return
        }
        if (type == 1) {
            GlobalScope.launch ( Dispatchers.IO ){
                //如果是群聊 通过群ID获取所有设备成员
                val deviceBeanList = mutableListOf<DeviceBean>()
                // This runs on the IO coroutine. Each device member waits for its own server
                // lookup in turn, so total time grows with the number of devices.
                val groupMemberBeans = IMSdk.SINGLETON.groupChatManager.getMemberList(userId)
                for (userBean in groupMemberBeans) {
                    //只取DEVICE - 1:用户，2：设备
                    if (userBean.userType == 2) {
                        val serverUserBean = getUserStatus(userBean.id)
                        val deviceBean = DeviceBean()
                        deviceBean.id = userBean.id
                        deviceBean.userName = userBean.userName
                        deviceBean.fileDesc = userBean.fileDesc
                        deviceBean.userRemark = userBean.userTypeName
                        // A non-null server bean decides the state, for example server false and
                        // local true gives false. If getUserStatus returns null, the cached
                        // isOnLine is used.
                        deviceBean.isOnline = serverUserBean?.isOnLine?: userBean.isOnLine
                        deviceBeanList.add(deviceBean)
                    }
                }
                GlobalScope.launch ( Dispatchers.Main ){
                    callback.onSuccess(deviceBeanList)
                }
            }
        } else {
            //如果是单聊
            IMSdk.SINGLETON.userManager.getUser(userId,object : IMCallback<UserBean>{
                override fun onSuccess(data: UserBean?) {
                    if (data != null) {
                        val deviceBeanList = mutableListOf<DeviceBean>()
                        GlobalScope.launch ( Dispatchers.IO ){
                            val serverUserBean = getUserStatus(data.id)
                            val deviceBean = DeviceBean()
                            deviceBean.id = data.id
                            deviceBean.userName = data.userName
                            deviceBean.fileDesc = data.fileDesc
                            deviceBean.userRemark = data.userTypeName
                            deviceBean.isOnline = serverUserBean?.isOnLine?: data.isOnLine
                            deviceBeanList.add(deviceBean)
                            GlobalScope.launch ( Dispatchers.Main ){
                                callback.onSuccess(deviceBeanList)
                            }
                        }
                    } else {
                        // This failure is not moved to Main and runs on the getUser callback's
                        // thread.
                        callback.onFailure(Exception(" no data "))
                    }
                }

                override fun onFailure(e: Exception?) {
                    callback.onFailure(e)
                }

            })
        }
    }


    /**
     * Turns the callback-based getUserFromServer into a suspend call, so it must be called from a
     * coroutine. Both a null result and a failure resume with null rather than throwing. Each
     * callback path resumes once, because suspendCoroutine rejects a second resume.
     */
    suspend fun getUserStatus(deviceId: Long): UserBean? {
        return suspendCoroutine {
            IMSdk.SINGLETON.userManager.getUserFromServer(deviceId, object : IMCallback<UserBean> {
                override fun onSuccess(data: UserBean?) {
                    if (data != null) {
                        it.resume(data)
                    } else {
                        //返回null，走本地逻辑
                        it.resume(null)
                    }
                }

                override fun onFailure(e: Exception?) {
                    //返回null，走本地逻辑
                    it.resume(null)
                }
            })
        }
    }

}
