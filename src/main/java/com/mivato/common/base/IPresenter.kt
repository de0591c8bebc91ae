/*
 * Defines a presenter contract that is also a lifecycle observer: it attaches a view, exposes and
 * checks it, then detaches it.
 */
package com.mivato.common.base

import androidx.lifecycle.LifecycleObserver

interface IPresenter<V> : LifecycleObserver {
    /**
     * 绑定View
     */
    fun attachView(view: V)
    /**
     * 解绑View
     */
    fun detachView()
    /**
     * 获取View
     */
    fun getView(): V?

    /**
     * View是否已经关联
     */
    fun isViewAttached(): Boolean


}
