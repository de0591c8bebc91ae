/*
 * Caches the device's media as albums in a process-wide singleton, alongside a shared list of
 * selected media. The blocking getAlbumList queries MediaPicker only while the cache is empty and
 * holds the albumList lock while it builds. The callback overload returns cached albums at once or
 * builds them on the IO dispatcher and delivers them on Main. The type argument only matters for
 * the first build after clear.
 */
package com.mivato.pub.view.activity.selector

import com.mivato.common.util.device.AppUtil
import com.mivato.img.picker.MediaPicker
import com.mivato.pub.view.activity.selector.model.MyAlbumBean
import com.mivato.pub.view.activity.selector.model.MyMediaBean
import com.mivato.pub.view.activity.selector.model.MyMediaStrategy

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MediaManage {

    private val albumList = mutableListOf<MyAlbumBean>()

    /**
     * Not guarded by the albumList lock, unlike the album cache.
     */
    val selectList = mutableListOf<MyMediaBean>()

    fun getAlbumList(type: Int): List<MyAlbumBean> = synchronized(albumList) {
        if (albumList.isEmpty()) {
            MediaPicker.getData(
                AppUtil.getApplication(),
                MyMediaStrategy(type)
            ).toMutableList().run {
                // Drops entries whose size is zero or whose file is not on disk before grouping.
                this.removeAll {
                    it.size == 0L || !File(it.data ?: "").exists()
                }
                // Each bucket becomes one album with its count and its first item's path as cover;
                // e.g. 3 items in A and 2 in B give A(3), B(2), then a combined album of 5 in
                // front.
                this.groupBy {
                    it.bucketDisplayName
                }.forEach {
                    albumList.add(
                        MyAlbumBean(
                            it.key ?: "",
                            it.value.size,
                            it.value[0].data ?: "",
                            it.value.toMutableList()
                        )
                    )
                }
                // The combined album, flagged true, goes at index 0 only when some media survived
                // filtering.
                if (this.isNotEmpty()) albumList.add(
                    0,
                    MyAlbumBean("本地相册", this.size, this[0].data ?: "", this.toMutableList(), true)
                )
            }
        }
        albumList.toList()
    }

    fun getAlbumList(type: Int, onSucceed: (List<MyAlbumBean>) -> Unit) {
        // Concurrent callers that both find the cache empty each launch a build, but the lock
        // makes the second one reuse the first's result.
        val cached = synchronized(albumList) { albumList.toList() }
        if (cached.isNotEmpty()) onSucceed.invoke(cached)
        else GlobalScope.launch(Dispatchers.IO) {
            val result = getAlbumList(type)
            GlobalScope.launch(Dispatchers.Main) { onSucceed.invoke(result) }
        }
    }

    fun clear() {
        synchronized(albumList) { albumList.clear() }
        selectList.clear()
    }

}
