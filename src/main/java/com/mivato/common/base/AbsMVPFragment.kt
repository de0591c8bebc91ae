/*
 * Gives fragments an MVP setup. When the view is created, it sets the host activity's status bar
 * from the immersive, colour and dark-text hooks, then inflates the layout. Once the view exists,
 * it builds a presenter by reflection from the subclass's second type argument and attaches that
 * presenter to this fragment as its view. The presenter is detached when the view is destroyed, so
 * it lives only as long as the fragment's view.
 */
package com.mivato.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

import com.mivato.common.util.ui.StatusBarUtil

import java.lang.reflect.ParameterizedType

/**
 * MVP 模式的 Fragment 基类，与 [AbsMVPActivity] 相同的生命周期钩子
 */
abstract class AbsMVPFragment<V : IBaseView, P : IPresenter<V>> : Fragment(), IBaseView {

    var presenter: P? = null
        protected set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //状态栏设置（作用于宿主 Activity 的窗口）
        if (immersive()) {
            // Immersive pages are laid out under the status bar, and the bar gets colour 0, which
            // is fully transparent, so the page shows through it.
            StatusBarUtil.setStatusBarTranslucent(activity?.window, true)
            StatusBarUtil.setStatusBarColor(activity?.window, 0, false)
        } else {
            // Otherwise the page starts below the bar, and the bar takes the colour from
            // initStatusBarColor.
            StatusBarUtil.setStatusBarTranslucent(activity?.window, false)
            StatusBarUtil.setStatusBarColor(activity?.window, initStatusBarColor(), false)
        }
        // The icon style is applied separately and last, because setStatusBarColor is passed false
        // above and so leaves the style unchanged.
        StatusBarUtil.setStatusBarStyle(activity?.window, initStatusBarDark())
        return initLayoutView(container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same order as the activity: presenter first, then the hooks, which need the root view.
        presenter = createPresenter()
        presenter?.attachView(this as V)
        initView()
        setListener()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The safe call covers a presenter that createPresenter could not build.
        presenter?.detachView()
    }

    private fun createPresenter(): P? {
        try {
            // Only the direct superclass is read, so an intermediate subclass that fixes no type
            // arguments fails the cast. Example: for AbsMVPFragment<LoginView, LoginPresenter>,
            // index 1 is LoginPresenter, which needs a no-argument constructor. Any failure is
            // printed and leaves presenter null.
            val type = javaClass.genericSuperclass as ParameterizedType
            return (type.actualTypeArguments[1] as Class<P>).newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 初始化布局
     */
    open fun initLayoutView(container: ViewGroup?): View? {
        return layoutInflater.inflate(initLayoutId(), container, false)
    }

    abstract fun initLayoutId(): Int

    /**
     * 是否沉浸式
     */
    open fun immersive() = false

    /**
     * 是否状态栏字体深色
     */
    open fun initStatusBarDark() = false

    /**
     * 初始化状态栏颜色
     */
    open fun initStatusBarColor() = 0xFF000000.toInt()

    abstract fun initView()

    abstract fun setListener()

    abstract fun initData()

    fun <T : View> findViewById(@IdRes id: Int): T {
        return requireView().findViewById<View>(id) as T
    }

    open fun toastShort(content: String) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }

    open fun toastLong(content: String) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show()
    }
}
