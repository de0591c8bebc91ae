package com.mivato.me.selector.adapter

import com.mivato.me.view.widget.wheelview.adapter.WheelAdapter

/**
 * The two sexes, in the order of their codes: index 0 is 男 (code 1), index 1 is 女 (code 2).
 */
class SexWheelAdapter : WheelAdapter<String> {
    private val items = listOf("男", "女")

    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): String? = items.getOrNull(index)

    override fun indexOf(o: String?): Int = items.indexOf(o)
}
