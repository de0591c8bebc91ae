/*
 * Holds one album's path name, a number, a preview string, its media list and a selection flag.
 */
package com.mivato.pub.view.activity.selector.model

data class MyAlbumBean(
    var pathName: String,
    var number: Int,
    var preview: String,
    var myMediaBeans: List<MyMediaBean>,
    var isSelect: Boolean = false
)
