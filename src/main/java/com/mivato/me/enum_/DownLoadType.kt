/*
 * Download states, each with a fixed integer code.
 */
package com.mivato.me.enum_

enum class  DownLoadType(val code : Int) {
    SUCCESS(9999),FAILURE(9998),LOADING(9997)
}
