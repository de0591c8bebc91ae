/*
 * Names three profile fields: head image, gender and birthday.
 */
package com.mivato.me.enum_

/**
 * 该类主要用存储展示个人信息的枚举类型
 */
enum class UserChangeType {
    HEADIMG, GENDER, BIRTHDAY
}
