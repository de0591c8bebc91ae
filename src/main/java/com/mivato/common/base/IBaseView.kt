package com.mivato.common.base

/**
 * Every method has a default, so the empty, error and content states only hide loading unless
 * overridden.
 */
interface IBaseView {
    /**
     * 展示 加载 UI
     */
    fun showLoadingUI(): Unit{}

    /**
     * 展示 空 UI
     */
    fun showEmptyUI(): Unit = hideLoadingUI()

    /**
     * 展示 异常 UI
     */
    fun showErrorUI(e: Exception): Unit = hideLoadingUI()

    /**
     * 展示 内容 UI
     */
    fun showContentUI(): Unit = hideLoadingUI()

    /**
     * 隐藏 加载 UI
     */
    fun hideLoadingUI(): Unit{}
}
