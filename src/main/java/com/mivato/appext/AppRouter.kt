package com.mivato.appext

/**
 * 由 app 模块实现（com.mivato.wutong.AppExteriorManage），AppRouteManager 按类名加载
 */
interface AppRouter {
    fun backMainActivity(page: Int)
}
