/*
 * Shared throttle state: the hash of the last clicked adapter and the time of its last accepted
 * click.
 */
package com.mivato.pub.ext

/**
 * Adapter 点击命中模式
 */
internal object ViewClickDelay {
    var hash: Int = 0
    var lastClickTime: Long = 0
}
