/*
 * Supplies a group chat's display name and avatar. A stored value is returned as is; otherwise
 * both are built from the member list IMSdk's group chat manager returns for the id when called
 * with 9. The name joins the display names of the first four members, and the avatar becomes a
 * GroupHeadBean with one image entry per member.
 */
package com.mivato.pub.util

import com.mivato.im.bean.bo.FileDesc
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.util.glide.GroupHeadBean

object GroupChatUtils {

    /**
     * 取群聊成员前4个，生成群聊名称
     */
    fun createGroupChatName(memberList: Collection<UserBean>?): String {
        // A null list gives an empty string; with six members A to F the result is "A、B、C、D",
        // taken in the collection's iteration order.
        return memberList
            ?.toMutableList()
            ?.subList(
                0,
                if (memberList.size <= 4) memberList.size
                else 4
            )
            ?.joinToString(
                separator = "、",
                transform = { it.getDisplayName(true) }
            ) ?: ""
    }

    /**
     * 获取群聊名称
     * 1.已传值，直接返回
     * 2.未传，根据群聊成员，生成群聊名称
     */
    fun displayName(id: Long, name: String?): String? {
        // An empty name is treated like a missing one.
        return if (name.isNullOrEmpty()) {
            createGroupChatName(
                IMSdk.SINGLETON.groupChatManager.getMemberList1(
                    id,
                    9
                )
            )
        } else name
    }

    /**
     * 根据群聊成员，生成群聊头像
     */
    fun createGroupChatHead(memberList: Collection<UserBean>?): GroupHeadBean {
        val fileImgBeans = mutableListOf<FileImgBean>()
        // Members without a fileDesc still add an empty FileImgBean, so the entries match the
        // members in count and order.
        memberList?.forEach { bean ->
            if (bean.fileDesc != null) {
                val headImgUrl = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(bean.fileDesc)
                fileImgBeans.add(FileImgBean(headImgUrl, bean.fileDesc?.key, bean.fileDesc?.iv))
            } else {
                fileImgBeans.add(FileImgBean())
            }
        }
        return GroupHeadBean(fileImgBeans)
    }

    /**
     * 获取群聊头像
     * 1.已传值，直接返回
     * 2.未传，根据群聊成员，生成群聊头像
     */
    fun displayHead(id: Long, fileDesc: FileDesc?): Any? {
        // Returns a GroupHeadBean when building from members and a single FileImgBean otherwise,
        // hence the Any? return type.
        return if (fileDesc == null) {
            createGroupChatHead(
                IMSdk.SINGLETON.groupChatManager.getMemberList(
                    id,
                    9
                )
            )
        } else {
            val headImgUrl = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(fileDesc)
            // Built from the same url, key and iv as each member entry in createGroupChatHead.
            FileImgBean(headImgUrl, fileDesc.key, fileDesc.iv)
        }
    }
}
