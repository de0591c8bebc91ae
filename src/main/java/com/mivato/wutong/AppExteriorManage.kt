/*
 * Implements AppRouter by passing each backMainActivity page to MainActivity.back.
 */
package com.mivato.wutong

import com.mivato.appext.AppRouter

object AppExteriorManage:AppRouter {
    override fun backMainActivity(page: Int) {
        MainActivity.back(page)
    }
}
