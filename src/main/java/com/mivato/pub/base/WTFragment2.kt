/*
 * Base fragment for the MVP screens: it builds its view from the ViewBinding named by its third
 * type argument, and it drives a StatusView that switches between content, empty and error states.
 * initLayoutView inflates the binding first. initView then creates the StatusView from the
 * initStatusViewId, initStatusViewEmptyView and initErrorView hooks. After that, the show*UI
 * methods and tryAgain act on it, and they do nothing while it is still null. The latest toast and
 * the loading dialog are kept in fields so they can be closed: the toast in onPause and the dialog
 * in onDestroy.
 */
package com.mivato.pub.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import com.mivato.common.base.AbsMVPFragment
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.common.util.ViewExtension
import com.mivato.network.exception.NetworkUnavailableException
import com.mivato.pub.R
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.LoadingDialog
import com.mivato.pub.view.widget.StatusView
import java.lang.reflect.ParameterizedType

abstract class WTFragment2<V : IBaseView, P : IPresenter<V>, VB : ViewBinding> : AbsMVPFragment<V, P>() {
    protected lateinit var viewBinding: VB
    private var toast: Toast? = null
    private var loadingDialog: LoadingDialog? = null
    private var mStatusView: StatusView? = null

    protected fun getLoadingDialog(): LoadingDialog? {
        return loadingDialog;
    }

    protected fun setLoadingDialog(loadingDialog: LoadingDialog?) {
        this.loadingDialog = loadingDialog
    }

    override fun onPause() {
        super.onPause()
        toast?.run {
            cancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun initLayoutView(container: ViewGroup?): View? {
        // genericSuperclass describes only the direct superclass. If a subclass does not extend
        // this class directly with concrete type arguments, the casts throw, and the catch falls
        // back to the superclass layout.
        try {
            // 通过反射调用第三个泛型参数 VB 的 inflate 方法创建 viewBinding
            javaClass.genericSuperclass.let {
                it as ParameterizedType
            }.actualTypeArguments[2].let {
                it as Class<*>
            }.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater).let {
                viewBinding = it as VB
            }
            return viewBinding.root
        } catch (e: Exception) {
            e.printStackTrace()
            return super.initLayoutView(container)
        }
    }


    override fun initLayoutId(): Int {
        return 0
    }

    override fun initStatusBarColor(): Int {
        return resources.getColor(R.color.bg_color_ffffffff)
    }

    override fun initStatusBarDark(): Boolean {
        return true
    }

    /**
     * The returned Toast is stored so onPause can cancel it. Each call replaces the reference, so
     * only the most recent toast is cancelled.
     */
    override fun toastShort(content: String) {
        toast = ToastUtil.show(content);
    }

    override fun toastLong(content: String) {
        toast = ToastUtil.show(content, Toast.LENGTH_LONG);
    }

    /**
     * Any dialog already shown is dismissed first, so repeated calls never leave two dialogs on
     * screen. Showing it through childFragmentManager ties it to this fragment.
     */
    override fun showLoadingUI() {
        super.showLoadingUI()
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog().apply {
            show(childFragmentManager)
        }
    }

    override fun hideLoadingUI() {
        super.hideLoadingUI()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    protected fun preHandleException(e: Exception) {

    }

    protected fun preHandleExceptionToast(e: Exception) {
        if (e is NetworkUnavailableException) {
            toastShort("网络异常，请稍后重试")
        }
    }

    /**
     * Declares its own VB type parameter, separate from the class's, so the caller chooses the
     * return type. It uses the three-argument inflate with false, so layout params come from the
     * container but the view is not attached to it.
     */
    fun <VB> getFragmentVB(
        t: Any,
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): VB {
        val type = (t.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[2] as Class<*>
        val method = type.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        return method.invoke(null, layoutInflater, container, false) as VB
    }

    override fun initView() {
        mStatusView = StatusView(context!!)
        // An id of 0 selects the default init(this); any other id is passed through to init.
        if (initStatusViewId() == 0) {
            mStatusView!!.init(this)
        } else {
            mStatusView!!.init(this, initStatusViewId())
        }
        // The empty and error views come from overridable hooks that return null unless a subclass
        // overrides them.
        mStatusView!!.setEmptyView(initStatusViewEmptyView())
        mStatusView!!.setErrorView(initErrorView())
    }

    open fun initStatusViewId(): Int {
        return 0
    }

    open fun initStatusViewEmptyView(): View? {
        return null
    }

    override fun showContentUI() {
        super.showContentUI()
        mStatusView?.changeStatus(StatusView.Status.CONTENT)
    }

    /**
     * The exception is not used here; only the displayed state changes.
     */
    override fun showErrorUI(e: Exception) {
        mStatusView?.changeStatus(StatusView.Status.ERROR)
    }

    override fun showEmptyUI() {
        mStatusView?.changeStatus(StatusView.Status.EMPTY)
    }

    /**
     * 网络异常时显示toast
     */
    fun showErrorToast(e: Exception=Exception()) {
        if (e is NetworkUnavailableException) {
            toastShort("网络异常，请稍后重试")
        }
    }

    open fun initErrorView(): View? {
        return null
    }

    fun getStatusView(): StatusView? {
        return mStatusView
    }

    /**
     * Needs initView to have run first. The btn_retry view is looked up in the error view on every
     * call, and the listener set here replaces the earlier one.
     */
    fun tryAgain(retry: Function0<Unit>) {
        if (mStatusView != null) {
            val btnRetry = mStatusView!!.errorView.findViewById<View>(R.id.btn_retry)
            with(ViewExtension) {
                btnRetry.setOnPreventRepeatClickListener {
                    retry()
                }
            }
        }
    }
}
