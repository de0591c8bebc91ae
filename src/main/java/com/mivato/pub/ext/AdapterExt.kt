/*
 * Wraps the item and child click listeners of a BaseQuickAdapter so that repeat clicks inside a
 * delay are dropped. Both wrappers share the global ViewClickDelay state, which holds the hash of
 * the last adapter clicked and the time of its last accepted click.
 */
package com.mivato.pub.ext

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Adapter点击事件，防误触模式，有延时（默认1秒）
 */
fun BaseQuickAdapter<*, *>.setOnItemClickWithTrigger(
        delayTime: Long = 1000, clickAction: (BaseQuickAdapter<*, *>, View, Int) -> Unit
) {
    setOnItemClickListener { adapter, view, position ->
        if (this.hashCode() != ViewClickDelay.hash) {//第一次点击 点击过其他adapter
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction(adapter,view, position)
        } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > delayTime) {//超过规定的时间 算有效点击
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction(adapter,view, position)
        }
    }
}

fun BaseQuickAdapter<*, *>.setOnItemChildClickWithTrigger(
        delayTime: Long = 1000, clickAction: (BaseQuickAdapter<*, *>, View, Int) -> Unit){
    setOnItemChildClickListener { adapter, view, position ->
        if (this.hashCode() != ViewClickDelay.hash) {//第一次点击 点击过其他adapter
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction(adapter,view, position)
        } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > delayTime) {//超过规定的时间 算有效点击
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction(adapter,view, position)
        }
    }
}
