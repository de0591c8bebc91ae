/*
 * Wraps the IM SDK's group chat manager for the contact screens. Most methods forward a group chat
 * id and its arguments to one manager call. They turn that call's IMCallback into the caller's
 * onSuccess and onFailure lambdas and log each outcome. Group creation works differently: success
 * comes from a registered listener seeing the new group inserted, and a 35-second main-looper
 * timeout races against it. The list loader blocks the caller until two asynchronous queries,
 * pinned and unpinned, have both reported, then joins their results with pinned chats first.
 */
package com.mivato.contact.repository

import android.os.Handler
import android.os.Looper
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.im.bean.po.GroupChatBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.callback.OnGroupChatListener
import com.mivato.imsdk.exception.TimeOutException
import java.util.concurrent.CountDownLatch
import unnamed.letter

object GroupChatRepository {

    /**
     * 发起群聊
     */
    fun createGroupChat(memberList: Collection<Long>, onSuccess: (groupChatId: Long) -> Unit, onFailure: (Exception) -> Unit) {
        // Declared lateinit so the timeout lambda and the listener body can refer to the listener
        // before it is assigned; the assignment below runs long before the 35-second timeout can
        // fire.
        lateinit var callback: OnGroupChatListener
        // Nullable so that whichever of timeout, insert or create failure finishes first can null
        // it out; later paths then skip the handler calls through the safe call.
        var handler: Handler? = Handler(Looper.getMainLooper())
        // Timeout path: if neither an insert nor a failure arrives within 35000 ms, it reports
        // TimeOutException and unregisters the listener, so a late insert no longer reaches
        // onSuccess.
        handler?.postDelayed({
            onFailure(TimeOutException())
            IMSdk.SINGLETON.groupChatManager.unregisterOnGroupChatListener(callback)
            handler?.removeCallbacksAndMessages(null)
            handler = null
            ShowLogUtil.error("发起群聊失败--->")
        }, 35000)

        callback = object : OnGroupChatListener {
            // Any group inserted while this listener is registered is taken as the created one.
            // The pending timeout is cancelled and the listener removed before its id goes to
            // onSuccess.
            override fun onInsert(groupChatBean: GroupChatBean) {
                super.onInsert(groupChatBean)
                ShowLogUtil.error("发起群聊成功--->")
                handler?.removeCallbacksAndMessages(null)
                handler = null
                IMSdk.SINGLETON.groupChatManager.unregisterOnGroupChatListener(callback)
                onSuccess(groupChatBean.id)
            }
        }
        // Registered before create is called so that an insert arriving quickly is not missed.
        IMSdk.SINGLETON.groupChatManager.registerOnGroupChatListener(callback)
        IMSdk.SINGLETON.groupChatManager.create(memberList.toList(), object : IMCallback<Any?> {
            // Success here only means the request was accepted; the caller's onSuccess waits for
            // the insert event.
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("发起群聊开始--->")
            }

            // Cancels the pending timeout before reporting, so the caller gets this exception
            // rather than a later TimeOutException as well.
            override fun onFailure(e: Exception) {
                ShowLogUtil.error("发起群聊失败--->${e.message}")
                handler?.removeCallbacksAndMessages(null)
                handler = null
                IMSdk.SINGLETON.groupChatManager.unregisterOnGroupChatListener(callback)
                onFailure(e)
            }
        })
    }

    /**
     * Like the other setters below, this only forwards to the manager and relays its outcome;
     * nothing is cached in this object.
     */
    fun updateNickname(groupChatId: Long, nickName: String, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.groupChatManager.setNickname(groupChatId, nickName, object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("修改群昵称成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("修改群昵称失败--->")
                onFailure(e)
            }
        })
    }

    fun updateHeadImg(groupChatId: Long, path: String, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.groupChatManager.setHeadImg(groupChatId, path, object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("修改群头像成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("修改群头像失败--->")
                onFailure(e)
            }
        })
    }

    /**
     * 添加群成员
     */
    fun addGroupMembers(groupChatId: Long, memberIdList: Collection<Long>, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // The collection is copied into a List because the manager takes a List; its order and any
        // duplicates are passed on as given.
        IMSdk.SINGLETON.groupChatManager.addMember(groupChatId, memberIdList.toList(), object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("添加群成员成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("添加群成员失败--->${e.message}")
                onFailure(e)
            }
        })
    }

    /**
     * 删除群成员
     */
    fun removeGroupChatMember(groupChatId: Long, memberIdList: Collection<Long>, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.groupChatManager.removeMember(groupChatId, memberIdList.toList(), object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("删除群成员成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("删除群成员失败--->$e")
                onFailure(e)
            }
        })
    }

    /**
     * A size of -1 selects the manager's overload without a size. Any other value, including the
     * default Int.MAX_VALUE, is passed on as the limit.
     */
    fun getGroupChatMemberList(groupChatId: Long, size: Int = Int.MAX_VALUE) =
        if (size != -1)
            IMSdk.SINGLETON.groupChatManager.getMemberList(groupChatId, size)
        else
            IMSdk.SINGLETON.groupChatManager.getMemberList(groupChatId)

    /**
     * The nullable result from the manager is passed straight through.
     */
    fun getGroupUser(groupChatId: Long, userId: Long): UserBean? = IMSdk.SINGLETON.groupChatManager.getGroupUser(groupChatId, userId)

    fun getGroupChat(groupId: Long) = IMSdk.SINGLETON.groupChatManager.getGroupChat(groupId)

    /**
     * Blocks until both the pinned and the unpinned group chat lists have been loaded.
     */
    fun getTopGroupChatList(): MutableList<GroupChatBean> {
        // Each query counts down once whether it succeeds or fails, so await returns after both
        // callbacks have run; a failed query just adds no entries.
        val countDownLatch = CountDownLatch(2)
        val groupChatList = mutableListOf<GroupChatBean>()
        val topGroupChatList = mutableListOf<GroupChatBean>()
        val usuallyGroupChatList = mutableListOf<GroupChatBean>()
        IMSdk.SINGLETON.groupChatManager.getIsTopList(1, object : IMCallback<MutableList<GroupChatBean>?> {
            override fun onSuccess(data: MutableList<GroupChatBean>?) {
                // Pinned chats are ordered by isTopTime, largest first.
                if (data != null && data.size > 1) {
                    data.sortByDescending { it.isTopTime }
                }
                topGroupChatList.addAll(data ?: mutableListOf())
                countDownLatch.countDown()
            }

            override fun onFailure(e: Exception) {
                countDownLatch.countDown()
            }
        })
        IMSdk.SINGLETON.groupChatManager.getIsTopList(0, object : IMCallback<MutableList<GroupChatBean>?> {
            override fun onSuccess(data: MutableList<GroupChatBean>?) {
                val time = System.currentTimeMillis()
                // Unpinned chats are sorted in place by letter, and the elapsed milliseconds are
                // logged.
                contactLetterSort(data)
                ShowLogUtil.error(System.currentTimeMillis() - time)
                usuallyGroupChatList.addAll(data ?: mutableListOf())
                countDownLatch.countDown()
            }

            override fun onFailure(e: Exception) {
                countDownLatch.countDown()
            }
        })
        // Blocks the calling thread until both callbacks have counted down.
        countDownLatch.await()
        // Pinned chats come first, then unpinned ones, e.g. pinned [P2, P1] and unpinned [A, B]
        // give [P2, P1, A, B].
        groupChatList.addAll(topGroupChatList)
        groupChatList.addAll(usuallyGroupChatList)
        return groupChatList
    }

    /**
     * 联系人排序
     */
    fun contactLetterSort(groupChatBeans: MutableList<GroupChatBean>?) {
        // Sorts in place, and a null list is left untouched. "☆" sorts before everything, "#"
        // after everything, and other letters follow String order. Comparing "A" with "#" hits the
        // third branch and gives -1, while "#" against "A" hits the fourth and gives 1, so "#"
        // ends last. Two "☆" or two "#" compare equal.
        groupChatBeans?.sortWith(Comparator { bean, bean2 ->
            when {
                bean.letter() == "☆" && bean2.letter() == "☆" -> {
                    0
                }
                bean.letter() == "#" && bean2.letter() == "#" -> {
                    0
                }
                bean.letter() == "☆" || bean2.letter() == "#" -> {
                    -1
                }
                bean.letter() == "#" || bean2.letter() == "☆" -> {
                    1
                }
                else -> {
                    bean.letter().compareTo(bean2.letter())
                }
            }
        })
    }

    fun setDoNotDisturb(groupChatId: Long, doNotDisturb: Boolean, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.groupChatManager.setDoNotDisturb(groupChatId, doNotDisturb, object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("设置是否免打扰成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("设置是否免打扰失败--->${e.message}")
                onFailure(e)
            }
        })
    }

    /**
     * The boolean named doNotDisturb is forwarded as the show-member-nickname flag.
     */
    fun setShowGroupChatMemberNickname(groupChatId: Long, doNotDisturb: Boolean, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.groupChatManager.setShowGroupChatMemberNickname(groupChatId, doNotDisturb, object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("设置是否显示群成员昵称成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("设置是否显示群成员昵称失败--->${e.message}")
                onFailure(e)
            }
        })
    }

    /**
     * save2Contact is forwarded as the manager's setIsTop flag.
     */
    fun setIsTop(groupChatId: Long, save2Contact: Boolean, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.groupChatManager.setIsTop(groupChatId, save2Contact, object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("设置是否是置顶成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("设置是否置顶失败--->${e.message}")
                onFailure(e)
            }
        })
    }

    fun setNicknameInGroupChat(groupChatId: Long, nicknameInGroupChat: String, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.groupChatManager.setNicknameInGroupChat(groupChatId, nicknameInGroupChat, object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("设置在群聊中的昵称成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("设置在群聊中的昵称失败--->${e.message}")
                onFailure(e)
            }
        })
    }

    /**
     * Leaves the group through the manager and relays the callback outcome.
     */
    fun exitGroupChat(groupChatId: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.groupChatManager.exit(groupChatId, object : IMCallback<Any?> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("退出群聊成功--->")
                onSuccess()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("退出群聊失败--->${e.message}")
                onFailure(e)
            }
        })
    }

    /**
     * Maps the group chat id to its conversation id, then deletes that conversation. It runs
     * synchronously and has no callbacks.
     */
    fun deleteSession(groupChatId: Long) {
        val id = IMSdk.SINGLETON.conversationManager.getId(groupChatId)
        IMSdk.SINGLETON.conversationManager.delete(id)
    }

}
