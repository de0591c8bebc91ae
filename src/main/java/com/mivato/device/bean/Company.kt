/*
 * Immutable record of a brand and its company fields, all declared non-null.
 */
package com.mivato.device.bean

class Company(
    val createTime: String,
    val isDel: Int,
    val createUser: Int,
    val brandId: Long,
    val brandName: String,
    val brandEnName: String,
    val companyName: String,
    val brandIntroduction: String,
    val brandLogo: String,
    val brandImg: String)
