/*
 * Gives view models a shared base that turns known instant-messaging SDK exceptions into a numeric
 * code and user-facing text on a StateLiveData, which observers then receive as an error status.
 * Subclasses call handleException from failure paths and fall back to their own handling when it
 * returns false.
 */
package com.mivato.contact.base.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mivato.contact.base.mvvm.livedata.StateLiveData
import com.mivato.imsdk.exception.ApplyExpiredException
import com.mivato.imsdk.exception.BlackException
import com.mivato.imsdk.exception.CollectLimitException
import com.mivato.imsdk.exception.CreateGroupNotFriendException
import com.mivato.imsdk.exception.FriendLimitException
import com.mivato.imsdk.exception.GroupMemberMaxLimitException
import com.mivato.imsdk.exception.NotConnectException
import com.mivato.imsdk.exception.OtherFriendLimitException
import com.mivato.imsdk.exception.SingleAddGroupLimitException
import com.mivato.imsdk.exception.TimeOutException

open class AbsMVVMViewModel : ViewModel() {
    /**
     * Both fields are created on first access through lazy; nothing in this class writes to them,
     * so subclasses own their updates.
     */
    protected val loadingLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    protected val errorLiveData: MutableLiveData<Any?> by lazy { MutableLiveData() }

    /**
     * Maps known IM SDK exceptions to an error code and text on liveData. Returns false when
     * nothing was set, so the caller must still handle e.
     */
    fun handleException(e: Exception, liveData: StateLiveData<*>): Boolean {
        // Starts true so each matched branch counts as handled; only the else branch clears it.
        var isHandle = true
        when (e) {
            //通用异常
            is TimeOutException -> {
                // Timeout and lost connection share code 1 and the same text, so observers cannot
                // tell them apart.
                liveData.setError(1, "网络异常，请稍后再试")
            }
            is NotConnectException -> {
                liveData.setError(1, "网络异常，请稍后再试")
            }
            is BlackException -> {
                liveData.setError(2, "对方拒绝接收你的消息")
            }
            is FriendLimitException -> {
                liveData.setError(3, "你的联系数量已达上限\n可删除部分联系后重新尝试")
            }
            is OtherFriendLimitException -> {
                liveData.setError(4, "对方的联系数量已达上限")
            }
            is CollectLimitException -> {
                liveData.setError(5, "你的已星标联系数量已达上限 可取消星标部分联系后重新尝试")
            }
            is ApplyExpiredException -> {
                liveData.setError(6, "已过期")
            }

            //私有异常
            is SingleAddGroupLimitException -> {
                // Codes from 100 up show the exception's own message; if that message is null,
                // toString yields the text "null".
                liveData.setError(100, e.message.toString())
            }
            is GroupMemberMaxLimitException -> {
                liveData.setError(101, e.message.toString())
            }
            is CreateGroupNotFriendException -> {
                liveData.setError(102, e.message.toString())
            }
            else -> {
                // Unmatched exceptions leave liveData untouched.
                isHandle = false
            }
        }
        return isHandle
    }
}
