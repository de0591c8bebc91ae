/*
 * Extends the MVP activity base with ViewBinding inflation and a StatusView that switches between
 * content, empty and error states. initLayoutView finds the binding class from the subclass's
 * third generic argument, calls its static inflate(LayoutInflater) and stores the result in
 * viewBinding. initView then builds the StatusView from hooks subclasses may override for its
 * container id and its empty and error views. One LoadingDialog is used at a time and is cleared
 * on hide and on destroy.
 */
package com.mivato.pub.base

import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.viewbinding.ViewBinding

import com.mivato.common.base.AbsMVPActivity
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.common.util.ViewExtension.setOnPreventRepeatClickListener
import com.mivato.network.exception.NetworkUnavailableException
import com.mivato.pub.R
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.LoadingDialog
import com.mivato.pub.view.widget.StatusView

import java.lang.reflect.ParameterizedType

/*
*
* Purpose 使用ViewBinding的自定义应用基础Activity
*
*/
abstract class WTActivity2<V : IBaseView, P : IPresenter<V>, VB : ViewBinding> :
        AbsMVPActivity<V, P>() {
    protected var loadingDialog: LoadingDialog? = null
    private var mStatusView: StatusView? = null
    /**
     * Assigned only inside initLayoutView; subclasses may reassign it through the protected
     * setter.
     */
    lateinit var viewBinding: VB
        protected set

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    // 布局由ViewBinding提供
    override fun initLayoutId(): Int {
        return 0
    }

    // 通过反射调用第三个泛型参数（ViewBinding）的inflate方法创建布局
    override fun initLayoutView(): View {
        return try {
            // This reads the generic superclass of the runtime class. Only a class that directly
            // extends WTActivity2 is sure to have the binding type at index 2; otherwise the cast
            // can fail and the catch takes over.
            val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[2]
            val method = (type as Class<*>).getMethod("inflate", LayoutInflater::class.java)
            // inflate is static, so the receiver passed to invoke is null.
            viewBinding = method.invoke(null, layoutInflater) as VB
            viewBinding.root
        } catch (e: Exception) {
            e.printStackTrace()
            // When this fallback runs, viewBinding stays uninitialised, so reading it later throws
            // UninitializedPropertyAccessException.
            super.initLayoutView()
        }
    }

    override fun initView() {
        mStatusView = StatusView(context)
        val initStatusViewId = initStatusViewId()
        // A zero id selects the one-argument init; any other value is passed on as the container
        // id.
        if (initStatusViewId == 0) {
            mStatusView?.init(this)
        } else {
            mStatusView?.init(this, initStatusViewId())
        }
        mStatusView?.setEmptyView(initStatusViewEmptyView())
        mStatusView?.setErrorView(initErrorView())
    }

    override fun showLoadingUI() {
        super.showLoadingUI()
        // Dismissing before replacing keeps at most one loading dialog on screen.
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog()
        loadingDialog?.show(supportFragmentManager)
    }

    override fun hideLoadingUI() {
        super.hideLoadingUI()
        loadingDialog?.dismiss()
        // Unlike WTActivity, the reference is dropped on hide, so a later hide finds nothing to
        // dismiss.
        loadingDialog = null
    }

    override fun showContentUI() {
        super.showContentUI()
        mStatusView?.changeStatus(StatusView.Status.CONTENT)
    }

    override fun showEmptyUI() {
        // Unlike the other state methods, this one does not call super first.
        mStatusView?.changeStatus(StatusView.Status.EMPTY)
    }

    override fun showErrorUI(e: Exception) {
        super.showErrorUI(e)
        mStatusView?.changeStatus(StatusView.Status.ERROR)
    }

    override fun toastShort(content: String) {
        ToastUtil.show(content)
    }

    override fun toastLong(content: String) {
        ToastUtil.show(content, Toast.LENGTH_LONG)
    }

    /**
     * Only NetworkUnavailableException produces a toast. Any other exception, including the
     * default argument, shows nothing.
     */
    fun showErrorToast(e: Exception = Exception()) {
        when (e) {
            is NetworkUnavailableException -> toastShort("网络异常，请稍后重试")
        }
    }

    override fun initStatusBarDark(): Boolean {
        return true
    }

    override fun initStatusBarColor(): Int {
        return resources.getColor(R.color.bg_color_ffffffff)
    }

    open fun initStatusViewId(): Int {
        return 0
    }

    open fun initStatusViewEmptyView(): View? {
        return null
    }

    open fun initErrorView(): View? {
        return null
    }

    fun getStatusView(): StatusView? {
        return mStatusView
    }

    /**
     * Does nothing unless initView has already created mStatusView. Each call replaces the
     * listener on btn_retry inside the status view's error view with ViewExtension's
     * repeat-preventing click listener.
     */
    fun tryAgain(retry: () -> Unit) {
        mStatusView?.let {
            it.errorView.findViewById<View>(R.id.btn_retry)
                    .setOnPreventRepeatClickListener {
                        retry()
                    }
        }
    }
}
