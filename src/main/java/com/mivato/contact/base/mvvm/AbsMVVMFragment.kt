/*
 * Base fragment that builds its root view once and returns that same view every time the
 * fragment's view is recreated. It applies the status-bar settings to the host activity's window.
 * It runs its init hooks once per instance, in the order view, data, observe, listener, which
 * differs from the activity base. On the first resume only, it calls initLazy.
 */
package com.mivato.contact.base.mvvm

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.mivato.common.util.ui.StatusBarUtil
import unnamed.ViewModelUtils

/**
 *desc   :MVVM模式的父类fragment
 */
abstract class AbsMVVMFragment<VM : AbsMVVMViewModel> : Fragment() {

    protected val mContext: Context by lazy {
        // Throws if it is read while the fragment is not attached, because of the !!.
        context!!
    }

    protected val mViewModel: VM by lazy {
        ViewModelUtils.createViewModel(this, 0) as VM
    }

    /**
     * Scoped to the host activity, so the fragment and its activity can share one instance; the
     * cast to VM is unchecked.
     */
    protected val mActivityViewModel: VM by lazy {
        //用于和Activity通信
        ViewModelUtils.createActivityViewModel(this, 0) as VM
    }

    protected var rootView: View? = null

    /**
     * Stays true until the first onResume has called initLazy.
     */
    private var isFirst = true

    /**
     * Set on the first onViewCreated so the init hooks are never run a second time.
     */
    private var isInitialize = false

    /** 是否沉浸式 */
    open fun immersive(): Boolean = false

    /** 状态栏颜色 */
    @ColorInt
    open fun initStatusBarColor(): Int? = null

    /** 状态栏字体颜色，true深色、false浅色 */
    open fun initStatusBarDark(): Boolean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A cached root view is returned as it is, so the layout hook and the status-bar code run
        // only on the first call.
        if (rootView != null) {
            return rootView
        }
        when (val layout = initLayout()) {
            is View -> {
                rootView = layout
            }
            is Int -> rootView = LayoutInflater.from(context).inflate(layout, container, false)
        }

        if (immersive()) {
            StatusBarUtil.setStatusBarTranslucent(activity?.window, true)
            StatusBarUtil.setStatusBarColor(activity?.window, Color.TRANSPARENT, false)
        } else {
            StatusBarUtil.setStatusBarTranslucent(activity?.window, false)
            //设置状态栏颜色
            initStatusBarColor()?.let {
                StatusBarUtil.setStatusBarColor(activity?.window, it, false)
            }
        }
        //设置状态栏字体颜色
        initStatusBarDark()?.let {
            StatusBarUtil.setStatusBarStyle(activity?.window, it)
        }
        // Returns null if initLayout gave neither a View nor an Int.
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Because the root view is reused, a later onViewCreated for the same view skips the
        // hooks.
        if (isInitialize) return
        isInitialize = true
        initView()
        initData()
        initObserve()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so initLazy can rely on the views and observers already being
        // set up.
        if (isFirst) {
            initLazy()
            isFirst = false
        }
    }

    fun <T : View> findViewById(@IdRes id: Int): T {
        // Searches only the fragment's current view; the cast to T is unchecked, so the caller
        // must ask for the view's real type.
        return view?.findViewById<View>(id) as T
    }

    /**
     * 初始化控件
     */
    open fun initView() {

    }

    /**
     * 初始化数据
     */
    open fun initData() {

    }

    /**
     * 初始化监听
     */
    open fun initListener() {

    }

    /**
     * 此方法先执行
     * 规范初始化布局
     */
    abstract fun initLayout(): Any?

    /**
     * Fragment懒加载
     */
    open fun initLazy() {

    }

    /**
     * 初始化订阅
     */
    open fun initObserve() {

    }
}
