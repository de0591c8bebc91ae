/*
 * Extends UserBean with the contact user id and creation time; serializable.
 */
package com.mivato.me.bean

import com.mivato.im.bean.po.UserBean

import java.io.Serializable

class BlackListBean(
        var contactUser: Long? = 0,
        var createTime: Long? = 0
) : UserBean(),
    Serializable {
}
