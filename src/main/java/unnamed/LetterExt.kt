/*
 * Gives users and group chats the first letter used to group them, computed by PYDic.getChar.
 * Users marked as favorites get ☆, and an empty result becomes #.
 */
package unnamed

import com.mivato.im.bean.po.GroupChatBean
import com.mivato.im.bean.po.UserBean
import com.mivato.pub.util.GroupChatUtils
import com.mivato.pub.util.PYDic

/**
 * 获取用户\群聊的首字母
 */
fun UserBean.letter(): String {
    // A non-empty remark wins over the user name, and a null name becomes "".
    var letter = PYDic.getChar((if (userRemark.isNullOrEmpty()) userName else userRemark) ?: "")
    // A favorite gets ☆ whatever the name yields.
    if (isFavorite == 1) {
        letter = "☆"
    } else {
        if (letter == "") {
            letter = "#"
        }
    }
    return letter
}

/**
 * 获取用户的首字母，供按字母分组排序的调用方使用
 */
@JvmName("letterOf")
fun letter(user: UserBean): String = user.letter()

fun GroupChatBean.letter(): String{
    // The letter comes from a name built from the member list, not from a stored group name.
    var letter = PYDic.getChar(GroupChatUtils.createGroupChatName(groupChatMembers))
    if (letter == "") {
        letter = "#"
    }
    return letter
}
