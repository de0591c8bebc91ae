/*
 * Holds the bundle keys, type codes and selection limits used for contact picking. It maps each
 * type code to a title, a button label and a maximum count. The three lookup functions match on
 * the same codes; codes they don't know give an empty string or no practical limit.
 */
package unnamed

import com.mivato.common.util.device.AppUtil
import com.mivato.contact.R

/**
 * des: 联系人常量类
 *
 */
object ContactsOperationConstant {

    /**
     * bundle 获取类型的key
     */
    const val TYPE = "type"

    /**
     * bundle 返回联系人所需要的key
     */
    const val BACK_SEND_TYPE_KEY = "backType"

    /**
     * 选择的数据
     */
    const val RESULT_SELECT_DATA = "result_select_data"

    /**
     * 选择全部数据
     */
    const val RESULT_ALL_DATA = "result_all_data"

    /**
     * 已经存在的人员信息
     */
    const val ALREADY_EXIST_DATA = "alreadyExistData"

    /**
     * 需要排除的联系人
     */
    const val EXCLUDE_DATA = "SELECT_DATA"

    /**
     * 被选择的联系人
     */
    const val SELECT_DATA = "SELECT_DATA"
    /**
     * 返回联系人
     */
    const val CONTACTS_TYPE1 = 0x1001
    /**
     * 返回名片
     */
    const val CONTACTS_TYPE2 = 0x1002
    /**
     * 添加群成员、选择群成员
     */
    const val CONTACTS_TYPE3 = 0x1003
    /**
     * 创建群选择人员
     */
    const val CONTACTS_TYPE4 = 0x1004
    /**
     * 删除成员
     */
    const val CONTACTS_TYPE5 = 0x1005
    /**
     * 选择群成员
     */
    const val CONTACTS_TYPE6 = 0x1006

    /**
     * 选择名片，可选数量
     */
    const val CONTACTS_NUMBER2 = 10
    /**
     * 创建群，可选数量
     */
    const val CONTACTS_NUMBER3 = 20
    /**
     * 选择群成员，可选数量
     */
    const val CONTACTS_NUMBER6 = 20

    /**
     * 获取标题
     */
    fun getTitle(type: Int): String {
        // Only CONTACTS_TYPE1 reads a string resource through the application context; the rest
        // are literals, and unknown codes give an empty string.
        return when (type) {
            CONTACTS_TYPE1 -> AppUtil.getApplication().getString(R.string.chat_add_contacts_title)
            CONTACTS_TYPE2 -> "选择名片"
            CONTACTS_TYPE3, CONTACTS_TYPE6 -> "选择会话"
            CONTACTS_TYPE4 -> "添加群成员"
            CONTACTS_TYPE5 -> "删除成员"
            else -> ""
        }
    }


    /**
     * 获取按钮内容
     */
    fun getButtonText(type: Int): String {
        // TYPE1, TYPE2 and TYPE4 share one label.
        return when (type) {
            CONTACTS_TYPE1 -> "完成"
            CONTACTS_TYPE2, CONTACTS_TYPE4 -> "完成"
            CONTACTS_TYPE3, CONTACTS_TYPE6 -> "发送"
            CONTACTS_TYPE5 -> "删除"
            else -> ""
        }
    }

    /**
     * 获取可选数量
     */
    fun getSelectableNumber(type: Int): Int =
        when (type) {
            // For example, CONTACTS_TYPE3 (0x1003) gives CONTACTS_NUMBER3, which is 20. TYPE1,
            // TYPE4, TYPE5 and unknown codes fall to Integer.MAX_VALUE, an effectively unlimited
            // count.
            CONTACTS_TYPE2 -> CONTACTS_NUMBER2
            CONTACTS_TYPE3 -> CONTACTS_NUMBER3
            CONTACTS_TYPE6 -> CONTACTS_NUMBER6
            else -> Integer.MAX_VALUE
        }

}
