/*
 * Switches a container between its original content and loading, retry and empty overlay views.
 * init records the container's existing children as content, then inflates or adopts each overlay,
 * hides it and appends it to the same container. Each show method then makes one group VISIBLE and
 * the rest GONE through show. Default overlay layout IDs live in the companion and are shared by
 * every instance, so defaultLayout must run before init for them to apply. Click hooks, and show
 * methods other than showContent, need the matching overlay to exist and otherwise throw
 * IllegalArgumentException.
 */
package com.mivato.pub.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 多页面状态管理
 * 功能：
 *    提供页面加载、重试、空布局显示
 */
class MultiPageControlManager private constructor() {
    /**
     * Children of the container at init time. Only these are toggled as content, so views added to
     * the container later are neither hidden nor shown.
     */
    private val mContentList: MutableList<View> by lazy {
        ArrayList<View>()
    }
    /**
     * All null until init. mContext and mContentView are set only there, and each overlay is set
     * by its set*Id method.
     */
    private var mContext: Context? = null
    private var mContentView : ViewGroup? = null
    private var mLoadingView : View? = null
    private var mRetryView : View? = null
    private var mEmptyView : View? = null

    companion object {

        /**
         * Zero means no layout: an init argument or set*Id call equal to it leaves that overlay as
         * it was.
         */
        private const val NO_LAYOUT_ID : Int = 0
        /**
         * Process-wide defaults read as init's default arguments. They stay 0 until defaultLayout
         * is called.
         */
        private var BASE_LOADING_LAYOUT_ID : Int = NO_LAYOUT_ID
        private var BASE_RETRY_LAYOUT_ID : Int = NO_LAYOUT_ID
        private var BASE_EMPTY_LAYOUT_ID : Int = NO_LAYOUT_ID
        /**
         * 创建实例
         * */
        fun getInstance() : MultiPageControlManager {
            // Returns a new manager on each call and shares no instance, so each container needs
            // its own.
            return MultiPageControlManager()
        }

        /**
         * 全局设置默认布局
         * 注意：如果你想全局设置, 那么你需要在init()之前设置
         * @param loadingId 正在加载的布局
         * @param retryId 加载失败的布局
         * @param emptyId 空布局
         * */
        fun defaultLayout(loadingId : Int = NO_LAYOUT_ID, retryId : Int = NO_LAYOUT_ID, emptyId: Int = NO_LAYOUT_ID) {
            // Omitted arguments reset to 0. For example, defaultLayout(loadingId = x) also clears
            // any earlier retry and empty defaults.
            BASE_LOADING_LAYOUT_ID = loadingId
            BASE_RETRY_LAYOUT_ID = retryId
            BASE_EMPTY_LAYOUT_ID = emptyId
        }

    }

    /**
     * 初始化
     * 注意：
     *       1.如果不初始化就回直接调用后续方法
     *       2.如果不传布局ID, 就表示去全局的布局ID
     * @param viewGroup 你想显示内容View (也就是你原有的View)
     * @param loadingId 正在加载的布局 可以传 布局ID , 或传自定义的加载布局
     * @param retryId 加载失败的布局 可以传 布局ID , 或传自定义的加载布局
     * @param emptyId 空布局 可以传 布局ID , 或传自定义的加载布局
     * */
    fun init(viewGroup: ViewGroup, loadingId: Any = BASE_LOADING_LAYOUT_ID, retryId: Any = BASE_RETRY_LAYOUT_ID, emptyId: Any = BASE_EMPTY_LAYOUT_ID) : MultiPageControlManager {
        // Default arguments are evaluated per call, so they pick up whatever defaultLayout stored
        // most recently.
        mContentView = viewGroup
        mContext = viewGroup.context
        // Content children are captured before the overlays are appended below, which keeps the
        // overlays out of mContentList.
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            mContentList.add(viewGroup.getChildAt(i))
        }
        // The call order only fixes the child order: loading, then retry, then empty are appended
        // after the content.
        setLoadingId(loadingId)
        setRetryId(retryId)
        setEmptyId(emptyId)
        return this
    }

    /**
     * 设置正在加载的布局 ID
     * @param loadingId 可以传 布局ID , 或传自定义的布局View
     * */
    fun setLoadingId(loadingId: Any) {
        // An Int is inflated as a layout resource, and any other non-zero value is cast to View,
        // so other types fail with ClassCastException. The previous loading view is removed first,
        // so a repeated call replaces the overlay rather than stacking it.
        if (loadingId != NO_LAYOUT_ID) {
            mContentView?.removeView(mLoadingView)

            mLoadingView = if (loadingId is Int) {
                // attachToRoot is false, so the container supplies layout params without attaching
                // the view, and addView below does the attach. A View passed in must not already
                // have a parent, because ViewGroup.addView throws IllegalStateException in that
                // case.
                LayoutInflater.from(mContext).inflate(loadingId, mContentView, false)
            } else {
                loadingId as View
            }
            // Overlays start hidden and appear only through the show methods.
            mLoadingView?.visibility = View.GONE
            mContentView?.addView(mLoadingView)
        }
    }

    /**
     * 设置正在加载Retry的布局 ID
     * @param retryId 可以传 布局ID , 或传自定义的布局View
     * */
    fun setRetryId(retryId: Any) {
        // Same steps as setLoadingId, applied to the retry overlay.
        if (retryId != NO_LAYOUT_ID) {
            mContentView?.removeView(mRetryView)

            mRetryView = if (retryId is Int) {
                LayoutInflater.from(mContext).inflate(retryId, mContentView, false)
            } else {
                retryId as View
            }
            mRetryView?.visibility = View.GONE
            mContentView?.addView(mRetryView)
        }
    }

    /**
     * 设置正在加载Empty的布局 ID
     * @param emptyId 可以传 布局ID , 或传自定义的布局View
     * */
    fun setEmptyId(emptyId: Any) {
        // Same steps as setLoadingId, applied to the empty overlay.
        if (emptyId != NO_LAYOUT_ID) {
            mContentView?.removeView(mEmptyView)

            mEmptyView = if (emptyId is Int) {
                LayoutInflater.from(mContext).inflate(emptyId, mContentView, false)
            } else {
                emptyId as View
            }
            mEmptyView?.visibility = View.GONE
            mContentView?.addView(mEmptyView)
        }

    }

    /**
     * 页面布局点击回调
     * */
    interface OnMultiPageControlListener {
        fun onClick()
    }

    /**
     * 设置空布局点击事件
     * @param onEmptyClickListener 空布局事件的点击回调
     * */
    fun setOnEmptyClickListener(onEmptyClickListener: OnMultiPageControlListener) {
        // The check runs first, so a call made before the empty overlay exists fails loudly
        // instead of being skipped by the safe call.
        if (mEmptyView == null) {
            throw IllegalArgumentException("Empty is not initialized")
        }
        mEmptyView?.setOnClickListener { onEmptyClickListener.onClick() }
    }

    /**
     * 设置空布局中的子view点击事件
     * @param id 你想设置点击事件的view
     * @param onEmptyChildClickListener 事件的回调
     * */
    fun setOnEmptyChildClickListener(id: Int, onEmptyChildClickListener: OnMultiPageControlListener) {
        if (mEmptyView == null) {
            throw IllegalArgumentException("Empty is not initialized")
        }
        // findViewById returns null when no child has this id, which makes this call throw
        // NullPointerException, so the empty overlay must contain that view.
        mEmptyView!!.findViewById<View>(id).setOnClickListener {
            onEmptyChildClickListener.onClick()
        }
    }

    /**
     * 设置重新加载布局点击事件
     * @param onRetryClickListener 点击事件的回调
     * */
    fun setOnRetryClickListener(onRetryClickListener: OnMultiPageControlListener) {
        if (mRetryView == null) {
            throw IllegalArgumentException("Retry is not initialized")
        }
        mRetryView?.setOnClickListener { onRetryClickListener.onClick() }
    }

    /**
     * 设置重新加载布局中子控件点击事件
     * @param id 控件id
     * @param onRetryChildClickListener 点击事件的回调
     * */
    fun setOnRetryChildClickListener(id: Int, onRetryChildClickListener: OnMultiPageControlListener) {
        if (mRetryView == null) {
            throw IllegalArgumentException("Retry is not initialized")
        }
        // As with the empty overlay, the id must name a view inside the retry overlay or this
        // throws NullPointerException.
        mRetryView!!.findViewById<View>(id).setOnClickListener { onRetryChildClickListener.onClick() }
    }

    /**
     *   显示正在加载的布局
     */
    fun showLoading() {
        if (mLoadingView == null) {
            throw IllegalArgumentException("Loading is not initialized")
        }
        // Hides the content and the other overlays. Here the values passed are GONE, VISIBLE,
        // GONE, GONE.
        show(View.GONE, View.VISIBLE, View.GONE, View.GONE)
    }

    /**
     *   显示正在加载Retry的布局
     */
    fun showRetry() {
        if (mRetryView == null) {
            throw IllegalArgumentException("Retry is not initialized  ")
        }
        show(View.GONE, View.GONE, View.VISIBLE, View.GONE)
    }


    /**
     *   显示正在加载Empty的布局
     */
    fun showEmpty() {
        if (mEmptyView == null) {
            throw IllegalArgumentException("Empty is not initialized  ")
        }
        show(View.GONE, View.GONE, View.GONE, View.VISIBLE)
    }

    /**
     *   显示内容
     */
    fun showContent() {
        // Needs no overlay check, because overlays that were never set are null and show skips
        // them.
        show(View.VISIBLE, View.GONE, View.GONE, View.GONE)
    }

    /**
     * Arguments are visibility values in the order content, loading, retry, empty. The first
     * applies to every captured content child, each of the others to its single overlay, and null
     * overlays are skipped.
     */
    private fun show(getView : Int, loadingView : Int, retryView : Int, emptyView : Int) {
        for (onContent in mContentList) {
            onContent.visibility = getView
        }
        mLoadingView?.visibility = loadingView
        mRetryView?.visibility = retryView
        mEmptyView?.visibility = emptyView

    }

}
