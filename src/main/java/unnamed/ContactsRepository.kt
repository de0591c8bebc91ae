/*
 * Wraps the IM SDK's friend, user and conversation managers so callers get contacts, requests,
 * greetings and profiles through plain Kotlin lambdas instead of IMCallback objects. Most methods
 * build an anonymous IMCallback, log the outcome through ShowLogUtil, and forward to the caller's
 * onSuccess or onFailure. The contact list path adds a second copy of each favorite entry, then
 * orders the whole list with contactLetterSort before handing it over. The reg* methods each
 * register a fresh listener with the SDK and unwrap the event into a user id or UserBean. The
 * object holds no state of its own.
 */
package unnamed

import com.mivato.common.util.log.ShowLogUtil
import com.mivato.im.bean.bo.FileDesc
import com.mivato.im.bean.po.ConversationBean
import com.mivato.im.bean.po.FriendRequestBean
import com.mivato.im.bean.po.GreetMsgBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.Source
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.callback.OnFriendListener
import com.mivato.imsdk.callback.OnUserListener

object ContactsRepository {
    /**
     * 获取通讯录列表
     */
    fun getContactList(onSuccess: (MutableList<UserBean>) -> Unit, onFailure: (e: Exception) -> Unit, isShowBlack: Boolean = false) {
        // The same callback serves both SDK queries below, so blacklist and normal lists get
        // identical favorite copying and sorting.
        val callback = object : IMCallback<MutableList<UserBean>?> {
            override fun onSuccess(data: MutableList<UserBean>?) {
                //System.currentTimeMillis()开始时间
                var startTime = System.currentTimeMillis()
                //收藏分组的分组列表
                val collectBeans = mutableListOf<UserBean>()
                //防止当前数据返回空数据
                if (data != null) {
                    // Each favorite is copied field by field through createUserBean, whose
                    // arguments are passed by position, so this order must match its parameter
                    // list exactly. Example: three users with one favorite yield one copy here,
                    // and the list grows to four.
                    collectBeans.addAll(data.filter { userBean -> userBean.isFavorite == 1 }.map { userBean ->
                        return@map createUserBean(userBean.id, userBean.userPhone, userBean.userName, userBean.gender, userBean.headImgId, userBean.fileDesc, userBean.userType, userBean.areaCode, userBean.areaName, userBean.userTypeName, userBean.genderName, userBean.deleted, userBean.userRemark, userBean.version, userBean.isFavorite, userBean.originCode, userBean.originName, userBean.isBlack, userBean.isDisturb, userBean.remind, userBean.isFriend, userBean.requestDesp, userBean.isRequester).apply {
                            // This runs after createUserBean has copied isFavorite = 1, and overrides
                            // it on the copy only.
                            this.isFavorite = 0
                        }
                    })
                }
                // The copies are appended to the SDK's own list, which is mutated in place. The
                // list then holds each favorite twice, differing in isFavorite (1 on the original,
                // 0 on the copy).
                data?.addAll(collectBeans)
                // Sorting runs after the append so the copies are placed along with everyone else.
                contactLetterSort(data)
                var endTime = System.currentTimeMillis()
                // A null result reaches the caller as a new empty list; the append and sort above
                // are skipped by the safe calls.
                onSuccess.invoke(data ?: mutableListOf())
            }

            override fun onFailure(e: Exception) {
                onFailure.invoke(e)
            }
        }
        // isShowBlack selects getAllList, otherwise getList; what each includes is decided by the
        // SDK.
        if (isShowBlack) {
            IMSdk.SINGLETON.getFriendManager().getAllList(callback)
        } else {
            IMSdk.SINGLETON.getFriendManager().getList(callback)
        }
    }

    /**
     * 通讯录列表排序
     */
    fun contactLetterSort(userBeans: MutableList<UserBean>?) {
        // Sorts in place by the value letter() gives each entry: "☆" entries go first, "#" entries
        // go last, and the rest use plain string order. Example: "#", "B", "☆", "A" becomes "☆",
        // "A", "B", "#". Equal specials return 0, so their relative order is kept by the stable
        // sort.
        userBeans?.sortWith { o1, o2 ->
            when {
                letter(o1) == "☆" && letter(o2) == "☆" -> 0
                letter(o1) == "#" && letter(o2) == "#" -> 0
                // Reached only when at most one side is special: o1 as "☆" or o2 as "#" puts o1
                // first, which also covers "☆" versus "#".
                letter(o1) == "☆" || letter(o2) == "#" -> -1
                // The mirror case puts o1 after o2.
                letter(o1) == "#" || letter(o2) == "☆" -> 1
                else -> letter(o1).compareTo(letter(o2))
            }
        }
    }

    /**
     * 获取会话列表
     */
    fun getOperationList(onSuccess: (MutableList<ConversationBean>) -> Unit) {
        // The SDK returns conversations already ordered by top flag, then last message time, both
        // descending; no sorting is done here.
        IMSdk.SINGLETON.getConversationManager().getListOrderByTopDescAndLastMsgTimeDesc(object : IMCallback<MutableList<ConversationBean>?> {
            override fun onSuccess(data: MutableList<ConversationBean>?) {
                // A null result becomes an empty list.
                onSuccess.invoke(data ?: mutableListOf())
            }

            // Failure is not passed on, so the caller gets no call in that case.
            override fun onFailure(e: Exception?) {
            }
        })
    }

    /**
     * Convenience overload with no group context; it sends null for groupId.
     */
    fun getUserProfile(phoneOrId: Any, onSuccess: (UserBean) -> Unit, onFailure: (Exception) -> Unit) {
        getUserProfile(phoneOrId, null, onSuccess, onFailure)
    }

    /**
     * phoneOrId selects the lookup: a Long is treated as a user id and a String as a phone number.
     * Any other type, including a Kotlin Int, matches no branch, so no request is sent and neither
     * callback runs.
     */
    fun getUserProfile(phoneOrId: Any, groupId: Long?, onSuccess: (UserBean) -> Unit, onFailure: (Exception) -> Unit) {
        val callback = object : IMCallback<UserBean> {
            override fun onSuccess(data: UserBean?) {
                ShowLogUtil.error("获取联系人结果$data")
                // Success forwards the SDK's UserBean as non-null.
                onSuccess.invoke(data!!)
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("获取联系人结果$e")
                onFailure.invoke(e)
            }

        }
        when (phoneOrId) {
            is Long -> {
                // A positive groupId picks the overload that fetches the user in that group's
                // context; null, 0 or negative fall back to the plain id lookup.
                if (groupId != null && groupId > 0)  {
                    ShowLogUtil.error("通过用户ID和群聊Id获取联系人")
                    IMSdk.SINGLETON.getUserManager().getUserFromServer(phoneOrId.toLong(), groupId, callback)
                } else {
                    ShowLogUtil.error("通过用户ID获取联系人")
                    IMSdk.SINGLETON.getUserManager().getUserFromServer(phoneOrId.toLong(), callback)
                }

            }
            is String -> {
                ShowLogUtil.error("通过手机号获取联系人")
                // A String is sent unchanged to the phone-number overload.
                IMSdk.SINGLETON.getUserManager().getUserFromServer(phoneOrId, callback)
            }
        }
    }


    /**
     * Reads through the SDK's getUser rather than the server fetch used by getUserProfile. The
     * default of -1, or any value up to 0, selects the lookup without a group.
     */
    fun getUser(userId: Long, groupChatId: Long = -1): UserBean? {
        return if (groupChatId <= 0) {
            IMSdk.SINGLETON.getUserManager().getUser(userId)
        } else {
            IMSdk.SINGLETON.getUserManager().getUser(userId, groupChatId)
        }
    }

    /**
     * 删除申请列表本地记录
     */
    fun deleteContactRequest(userId: Long) {
        // Removes the local request record for this user id.
        IMSdk.SINGLETON.getFriendManager().deleteFriendRequest(userId)
    }

    /**
     * 更新申请列表本地记录已查看状态
     */
    fun updateContactRequestViewedByUserId(friendRequestBean: FriendRequestBean) {
        // Clears unread on the caller's own bean before passing it, so the caller's instance also
        // reads as viewed afterwards.
        IMSdk.SINGLETON.getFriendManager().updateFriendRequest(friendRequestBean.apply {
            unread = 0
        })
    }

    /**
     * 获取申请人列表
     */
    fun getRequestAddList(onSuccess: (List<FriendRequestBean>?) -> Unit) {
        // Requests are returned newest-expiring first, on a new sorted list; the SDK's list itself
        // is left in its order.
        IMSdk.SINGLETON.getFriendManager().getRequestList(object : IMCallback<MutableList<FriendRequestBean>?> {
            override fun onSuccess(data: MutableList<FriendRequestBean>?) {
                onSuccess.invoke(data?.sortedWith(object : Comparator<FriendRequestBean> {
                    override fun compare(o1: FriendRequestBean?, o2: FriendRequestBean?): Int {
                        // Arguments are swapped to sort descending. compareValues treats null as
                        // smallest, so swapped, entries without expireTime go last. Example:
                        // expire times 5, null, 9 come out as 9, 5, null.
                        return compareValues(o2?.expireTime, o1?.expireTime)
                    }
                }))
                // The log runs after the caller's callback and prints the unsorted list.
                ShowLogUtil.error("获取申请人列表$data")
            }

            // On failure onSuccess is invoked with null, as for a null result.
            override fun onFailure(e: Exception?) {
                ShowLogUtil.error("获取申请人列表失败$e")
                // The caller cannot tell failure from an empty null result; both arrive as null.
                onSuccess.invoke(null)
            }

        })
    }

    /**
     * 请求添加联系人
     */
    fun addContact(requestUserId: Long, originCode: Int, requestDesp: String, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // originCode is converted to a Source by Source.getSource before the request is sent with
        // the message text.
        IMSdk.SINGLETON.getFriendManager().add(requestUserId, requestDesp, Source.getSource(originCode), object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("请求添加联系人成功")
                onSuccess.invoke()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("请求添加联系人失败$e")
                onFailure.invoke(e)
            }
        })
    }

    /**
     * 同意添加联系人
     */
    fun agreeAddContact(userId: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // Unlike addContact, the caller's callback runs before the log line, here and in the next
        // several methods.
        IMSdk.SINGLETON.getFriendManager().agreeAdd(userId, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                onSuccess.invoke()
                ShowLogUtil.error("同意添加联系人")
            }

            override fun onFailure(e: Exception) {
                onFailure.invoke(e)
                ShowLogUtil.error("同意添加联系人失败$e")
            }

        })
    }

    /**
     * 删除联系人
     */
    fun deleteContact(userId: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.getFriendManager().delete(userId, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                onSuccess.invoke()
                ShowLogUtil.error("删除联系人成功")
            }

            override fun onFailure(e: Exception) {
                onFailure.invoke(e)
                ShowLogUtil.error("删除联系人失败$e")
            }

        })
    }

    /**
     * 添加黑名单
     */
    fun addBlack(userId: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // addBlack and deleteBlack share setBlackList, differing only in the flag: true here,
        // false in deleteBlack.
        IMSdk.SINGLETON.getFriendManager().setBlackList(userId, true, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                onSuccess.invoke()
                ShowLogUtil.error("添加黑名单成功")
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("添加黑名单失败$e")
                onFailure.invoke(e)
            }

        })
    }

    /**
     * 删除黑名单
     */
    fun deleteBlack(userId: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.getFriendManager().setBlackList(userId, false, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                onSuccess.invoke()
                ShowLogUtil.error("移出黑名单")
            }

            override fun onFailure(e: Exception) {
                onFailure.invoke(e)
                ShowLogUtil.error("移出黑名单失败$e")
            }

        })
    }

    /**
     * 收藏联系人
     */
    fun collectFriend(userId: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // Favorites use setCollect with true; deleteCollectFriend passes false. The flag set here
        // is what getContactList later tests as isFavorite == 1.
        IMSdk.SINGLETON.getFriendManager().setCollect(userId, true, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("添加星标成功")
                onSuccess.invoke()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("添加星标失败")
                // The failure log omits the exception, unlike the other methods; the caller still
                // receives it.
                onFailure.invoke(e)
            }

        })
    }

    /**
     * 取消收藏联系人
     */
    fun deleteCollectFriend(userId: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        IMSdk.SINGLETON.getFriendManager().setCollect(userId, false, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("删除星标成功")
                onSuccess.invoke()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("删除星标失败")
                onFailure.invoke(e)
            }

        })
    }

    /**
     * 修改用户备注
     */
    fun setUserRemark(userId: Long, remark: String, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // The remark string is passed to the SDK unchanged.
        IMSdk.SINGLETON.getFriendManager().setRemark(userId, remark, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                onSuccess.invoke()
                ShowLogUtil.error("修改用户备注成功")
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("修改用户备注失败$e")
                onFailure.invoke(e)
            }
        })
    }

    /**
     * 回复添加联系人申请
     */
    fun setContactAddReply(requestUserId: Long, requestDesp: String, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // Sends the reply text to the user who made the request.
        IMSdk.SINGLETON.getFriendManager().requestReply(requestUserId, requestDesp, object : IMCallback<Any> {
            override fun onSuccess(data: Any?) {
                ShowLogUtil.error("申请列表回复成功")
                onSuccess.invoke()
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("申请列表回复失败$e")
                onFailure.invoke(e)
            }
        })
    }

    /**
     * 获取打招呼消息列表
     */
    fun getGreetMsgList(requestUserId: Long): MutableList<GreetMsgBean> {
        // Synchronous read from the SDK, not a callback; a null result is replaced by an empty
        // list below.
        val greetMsgList = IMSdk.SINGLETON.getFriendManager().getGreetMsgList(requestUserId)
        ShowLogUtil.error("获取打招呼消息列表" + greetMsgList)
        return greetMsgList ?: mutableListOf()
    }

    /**
     * 监听联系人更新
     */
    fun regUserUpdate(jeeCall: (UserBean) -> Unit) {
        // Each call registers a new anonymous listener, and nothing here keeps a reference to it,
        // so this object cannot later remove it. Null updates are dropped before reaching the
        // caller.
        IMSdk.SINGLETON.getUserManager().registerOnUserListener(object : OnUserListener {
            override fun onUpdate(userBean: UserBean?) {
                super.onUpdate(userBean)
                if (userBean != null) {
                    jeeCall.invoke(userBean)
                }
            }
        })
    }

    fun regContactInsert(jeeCall: (UserBean) -> Unit) {
        // Only onInsert is overridden; the other OnFriendListener events use the interface's
        // defaults. The same pattern holds for each reg* method below, each registering its own
        // listener.
        IMSdk.SINGLETON.getFriendManager().registerOnFriendListener(object : OnFriendListener {
            override fun onInsert(userBean: UserBean?) {
                super.onInsert(userBean)
                ShowLogUtil.error("监听联系人列表插入--->$userBean")
                if (userBean != null) {
                    jeeCall.invoke(userBean)
                }
            }
        })
    }

    fun regContactUpdate(jeeCall: (UserBean) -> Unit) {
        IMSdk.SINGLETON.getFriendManager().registerOnFriendListener(object : OnFriendListener {
            override fun onUpdate(userBean: UserBean?) {
                super.onUpdate(userBean)
                if (userBean != null) {
                    jeeCall.invoke(userBean)
                }
            }
        })
    }

    fun regContactDelete(jeeCall: (Long) -> Unit) {
        IMSdk.SINGLETON.getFriendManager().registerOnFriendListener(object : OnFriendListener {
            override fun onDelete(userId: Long) {
                super.onDelete(userId)
                ShowLogUtil.error("监听联系人列表删除--->$userId")
                // Deletes carry only the user id, which is forwarded as is.
                jeeCall.invoke(userId)
            }

        })
    }

    fun regContactRequestInsert(jeeCall: (Long) -> Unit) {
        IMSdk.SINGLETON.getFriendManager().registerOnFriendListener(object : OnFriendListener {
            override fun onRequestInsert(friendRequestBean: FriendRequestBean) {
                super.onRequestInsert(friendRequestBean)
                ShowLogUtil.error("监听申请列表插入--->$friendRequestBean")
                // The caller receives only the requester's fromUserId, not the whole request bean;
                // the update listener below does the same.
                jeeCall.invoke(friendRequestBean.fromUserId)
            }
        })
    }

    fun regContactRequestUpdate(jeeCall: (Long) -> Unit) {
        IMSdk.SINGLETON.getFriendManager().registerOnFriendListener(object : OnFriendListener {
            override fun onRequestUpdate(friendRequestBean: FriendRequestBean) {
                super.onRequestUpdate(friendRequestBean)
                ShowLogUtil.error("监听申请列表更新--->$friendRequestBean")
                jeeCall.invoke(friendRequestBean.fromUserId)
            }
        })
    }

    fun regContactRequestDelete(jeeCall: (Long) -> Unit) {
        IMSdk.SINGLETON.getFriendManager().registerOnFriendListener(object : OnFriendListener {
            override fun onRequestDelete(userId: Long) {
                super.onRequestDelete(userId)
                ShowLogUtil.error("监听申请列表删除--->$userId")
                // Request deletes are reported by user id alone.
                jeeCall.invoke(userId)
            }
        })
    }

    fun regReplyMsgInsert(jeeCall: (Long) -> Unit) {
        // One listener covers insert, update and delete of greeting messages, but only the first
        // two reach the caller.
        IMSdk.SINGLETON.getFriendManager().registerOnFriendListener(object : OnFriendListener {
            override fun onGreetMsgInsert(greetMsgBean: GreetMsgBean) {
                super.onGreetMsgInsert(greetMsgBean)
                ShowLogUtil.error("监听回复列表插入--->$greetMsgBean")
                jeeCall.invoke(greetMsgBean.fromUserId)
            }

            override fun onGreetMsgUpdate(greetMsgBean: GreetMsgBean) {
                super.onGreetMsgUpdate(greetMsgBean)
                ShowLogUtil.error("监听回复列表更新--->$greetMsgBean")
                jeeCall.invoke(greetMsgBean.fromUserId)
            }

            override fun onGreetMsgDelete(msgId: String) {
                super.onGreetMsgDelete(msgId)
                ShowLogUtil.error("监听回复列表删除--->$msgId")
                // The delete carries only the message id, not the sender's user id that insert and
                // update pass, so it is not handed to the callback.
            }
        })
    }

    /**
     * 按给定字段创建联系人对象
     */
    private fun createUserBean(id: Long, userPhone: String?, userName: String?, gender: Int, headImgId: Long, fileDesc: FileDesc?, userType: Int, areaCode: ByteArray?, areaName: ByteArray?, userTypeName: String?, genderName: String?, deleted: Int = 0, userRemark: String? = null, version: Long = 0L, isFavorite: Int = 0, originCode: Int = 0, originName: String? = null, isBlack: Int = 0, isDisturb: Int = 0, remind: Int = 0, isFriend: Int = 0, requestDesp: String? = null, isRequester: Int = 0): UserBean {
        // Builds a fresh UserBean from the given values. Array and FileDesc fields are assigned by
        // reference, so the copy shares them with the source bean; fields with no parameter keep
        // UserBean's own defaults.
        return UserBean().apply {
            this.id = id
            this.userPhone = userPhone
            this.userName = userName
            this.gender = gender
            this.headImgId = headImgId
            this.fileDesc = fileDesc
            this.userType = userType
            this.areaCode = areaCode
            this.areaName = areaName
            this.userTypeName = userTypeName
            this.genderName = genderName
            this.deleted = deleted
            this.userRemark = userRemark
            this.version = version
            this.isFavorite = isFavorite
            this.originCode = originCode
            this.originName = originName
            this.isBlack = isBlack
            this.isDisturb = isDisturb
            this.remind = remind
            this.isFriend = isFriend
            this.requestDesp = requestDesp
            this.isRequester = isRequester
        }
    }
}
