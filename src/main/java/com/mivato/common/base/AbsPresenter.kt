/*
 * Presenter base that holds its view through a weak reference and builds its model from initModel
 * on the first read of model.
 */
package com.mivato.common.base

import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class AbsPresenter<V : IBaseView, M : IBaseModel> : IPresenter<V> {

    /**
     * View接口类型的弱引用
     */
    private var viewReference: Reference<V>? = null

    /**
     * Model，首次使用时创建
     */
    protected val model by lazy {
        // The !! throws NullPointerException on that first read if initModel returns null.
        initModel()!!
    }

    /**
     * 相关业务
     */
    abstract fun initModel(): M?

    /**
     * 绑定 view
     */
    override fun attachView(view: V) {
        viewReference = WeakReference(view)
    }

    /**
     * 解绑 view
     */
    override fun detachView() {
        // After clear, isViewAttached returns false and getView returns null until attachView is
        // called again.
        viewReference?.clear()
    }

    /**
     * 检查是否与view建立了链接
     */
    override fun isViewAttached(): Boolean {
        return viewReference?.get() != null
    }

    /**
     * 获取绑定的view
     */
    override fun getView(): V? = viewReference?.get()

    /**
     * 绑定的view，供子类以属性写法 view?. 调用
     */
    val view: V?
        @JvmName("view") get() = getView()

}
