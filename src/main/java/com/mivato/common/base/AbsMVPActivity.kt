/*
 * Base activity whose onCreate sets the status bar from overridable hooks and inflates the layout.
 * It then builds a presenter by reflection from the second type argument and attaches itself as
 * the view. Only after that does it call initView, setListener and initData, in that order.
 * Subclasses supply the layout id and those three steps.
 */
package com.mivato.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.mivato.common.util.ui.StatusBarUtil

import java.lang.reflect.ParameterizedType

abstract class AbsMVPActivity<V : IBaseView, P : IPresenter<V>> : AppCompatActivity(), IBaseView {

    /**
     * 获取当前Context
     */
    fun getContext(): Context {
        return this
    }

    val context: Context
        @JvmName("context") get() = this

    val activity: FragmentActivity
        @JvmName("activity") get() = this

    fun getActivity(): FragmentActivity {
        return this
    }

    var presenter : P? = null
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //状态栏设置
        if (immersive()) {
            //状态栏沉浸式
            StatusBarUtil.setStatusBarTranslucent(window, true)
            //状态栏透明色
            StatusBarUtil.setStatusBarColor(window, 0, false)
        } else {
            //状态栏非沉浸式
            StatusBarUtil.setStatusBarTranslucent(window, false)
            //状态栏颜色
            StatusBarUtil.setStatusBarColor(window, initStatusBarColor(), false)
        }
        //状态栏字体和图标的颜色 true 深色 false 浅色
        StatusBarUtil.setStatusBarStyle(window, initStatusBarDark())
        // The content view is set before the presenter and the init hooks, so views exist when
        // they run.
        setContentView(initLayoutView())
        presenter = createPresenter()
        // This unchecked cast holds only if the subclass implements V.
        presenter?.attachView(this as V)
        initView()
        setListener()
        initData()
    }

    private fun createPresenter(): P? {
        try {
            // 获取泛型参数
            val type = javaClass.genericSuperclass as ParameterizedType
            // Works only when the concrete class extends AbsMVPActivity directly with concrete
            // types, for example X : AbsMVPActivity<XView, XPresenter>(), where index 1 is P. P
            // also needs a public no-argument constructor. On any failure the trace is printed and
            // presenter stays null.
            return (type.actualTypeArguments[1] as Class<P>).newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 初始化布局
     */
    open fun initLayoutView(): View {
        // Inflating with a null root means the XML root's layout attributes have no parent to be
        // resolved against.
        return LayoutInflater.from(getContext()).inflate(initLayoutId(), null)
    }

    /**
     * 初始化布局
     */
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

    /**
     * 短时间吐司
     */
    open fun toastShort(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
    }

    /**
     * 长时间吐司
     */
    open fun toastLong(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

}
