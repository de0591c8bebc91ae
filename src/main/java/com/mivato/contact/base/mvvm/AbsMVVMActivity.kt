/*
 * Base activity whose onCreate first applies status-bar settings taken from overridable hooks. It
 * then installs whatever initLayout returns, either a View or a layout resource id. Finally it
 * runs the subclass hooks in a fixed order: view, listener, data, observe. The view model is
 * created lazily on first access.
 */
package com.mivato.contact.base.mvvm

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.mivato.common.util.ui.StatusBarUtil
import unnamed.ViewModelUtils

/**
 *desc   :MVVM模式的父类activity
 */
abstract class AbsMVVMActivity<VM : AbsMVVMViewModel> : AppCompatActivity() {

    val mContext: AbsMVVMActivity<VM> by lazy {
        this
    }

    val viewModel: VM by lazy {
        // The view model is created on first access, and the result is cast to VM without a check.
        ViewModelUtils.createViewModel(this, 0) as VM
    }

    protected var rootView :View? = null

    /** 是否沉浸式 */
    open fun immersive(): Boolean = false
    /** 状态栏颜色 */
    @ColorInt open fun initStatusBarColor(): Int? = null
    /** 状态栏字体颜色，true深色、false浅色 */
    open fun initStatusBarDark(): Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In immersive mode the bar is always made transparent, and initStatusBarColor is ignored.
        if (immersive()){
            StatusBarUtil.setStatusBarTranslucent(window,true)
            StatusBarUtil.setStatusBarColor(window,Color.TRANSPARENT,false)
        } else {
            StatusBarUtil.setStatusBarTranslucent(window,false)
            //设置状态栏颜色
            initStatusBarColor()?.let {
                StatusBarUtil.setStatusBarColor(window,it,false)
            }
        }
        //设置状态栏字体颜色
        initStatusBarDark()?. let {
            StatusBarUtil.setStatusBarStyle(window,it)
        }
        // Any other return value, null included, leaves rootView null and sets no content view.
        when(val layout = initLayout()){
            is View -> {
                rootView = layout
                setContentView(layout)
            }
            is Int -> {
                val inflate = layoutInflater.inflate(layout, null)
                rootView = inflate
                setContentView(inflate)
            }
        }
        // The hooks run after setContentView, so the views they look up already exist.
        initView()
        initListener()
        initData()
        initObserve()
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
     * 初始化订阅
     */
    open fun initObserve() {

    }

}
