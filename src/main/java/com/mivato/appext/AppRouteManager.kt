/*
 * Loads a router instance by reflection once and forwards back-navigation to it when found.
 */
package com.mivato.appext

object AppRouteManager {
    private var mRouter: AppRouter? = null

    init {
        try {
            val clazz = Class.forName("com.mivato.wutong.AppExteriorManage")
            mRouter = clazz.getField("INSTANCE").get(clazz) as AppRouter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun backMainActivity(page: Int = -1) {
        mRouter?.backMainActivity(page)
    }
}
