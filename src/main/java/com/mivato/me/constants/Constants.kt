/*
 * Compile-time constants: a domain string plus numeric codes for blacklist, password-update and
 * SMS-verification requests, shared through the companion object.
 */
package com.mivato.me.constants

class Constants {
    companion object {
        const val DOMIN = "chat.example"

        const val BLACK_LIST_GET = 0x20//获取黑名单信息
        const val PASSWORD_UPDATE = 0x38//更新用户密码


        const val SMS_SEND = 0x40 //发送验证码
        const val SMS_CHECK = 0x41 //验证验证码
    }
}
