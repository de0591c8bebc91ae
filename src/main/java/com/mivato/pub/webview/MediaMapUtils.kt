/*
 * Keeps one process-wide mutable map of MyMediaBean values keyed by strings.
 */
package com.mivato.pub.webview

import com.mivato.pub.view.activity.selector.model.MyMediaBean

object MediaMapUtils {
    private val mediaMap: MutableMap<String, MyMediaBean> = mutableMapOf()

    /**
     * Returns the live map itself, so changes made by any caller are seen by all.
     */
    fun getMediaMap() = mediaMap
}
