/*
 * Tells a RecyclerView DiffUtil which rows of a UserBean list changed, so an adapter can update
 * only those rows. DiffUtil first asks for both list sizes, then uses areItemsTheSame to pair rows
 * by id, and calls areContentsTheSame only on paired rows to decide whether a row must be rebound.
 */
package com.mivato.me.view.adapter.diff

import androidx.recyclerview.widget.DiffUtil

import com.mivato.im.bean.po.UserBean

class DiffBlackListCallback(private val oldList: List<UserBean>? = null,
                            private val newList: List<UserBean>? = null) : DiffUtil.Callback() {
    /**
     * Both lists must be passed in: the default null makes these size calls throw.
     */
    override fun getOldListSize(): Int = oldList!!.size

    override fun getNewListSize(): Int = newList!!.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // 获取旧数据
        val oldData = oldList?.get(oldItemPosition)
        // 获取加载的新数据
        val newData = newList?.get(newItemPosition)
        // Rows are paired by id alone, so a user whose name or picture changed still counts as the
        // same row.
        return oldData?.id == newData?.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // 获取旧数据
        val oldData = oldList?.get(oldItemPosition)?.fileDesc
        // 获取加载的新数据
        val newData = newList?.get(newItemPosition)?.fileDesc
        // Contents match only when both fileDesc and userName are equal; any other field change
        // leaves the row as it is.
        if (oldData != newData) {
            return false
        } else {
            // 获取旧数据
            val oldUserData = oldList?.get(oldItemPosition)?.userName
            // 获取加载的新数据
            val newUserData = newList?.get(newItemPosition)?.userName
            if (oldUserData != newUserData) {
                return false
            }
        }
        return true
    }
}
