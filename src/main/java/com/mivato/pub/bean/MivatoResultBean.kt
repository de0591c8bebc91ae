/*
 * Mutable holder whose code defaults to 0, and msg and data to null, until filled.
 */
package com.mivato.pub.bean

/**
 * 服务端 HTTP 接口的通用返回：状态码、说明和数据
 */
class MivatoResultBean<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
