package com.mivato.pub.webview

import com.mivato.pub.view.activity.selector.model.MyMediaBean

/**
 * One map shared by the whole process; mutableMapOf keeps insertion order when iterated.
 */
object MediaMapUtils {
    val mediaMap: MutableMap<String, MyMediaBean> by lazy { mutableMapOf<String, MyMediaBean>() }
}
