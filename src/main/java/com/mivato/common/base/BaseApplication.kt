/*
 * Application base that stores itself in instance and registers ActLifecycle in onCreate, so
 * tracking covers every activity created after that. Subclasses must call super.onCreate.
 */
package com.mivato.common.base

import android.app.Application

open class BaseApplication : Application() {

    // Activity的生命周期回调
    private val actLifecycle by lazy {
        ActLifecycle()
    }

    override fun onCreate() {
        super.onCreate()
        // 记录application对象
        setInstance(this)
        registerActivityLifecycleCallbacks(actLifecycle)
    }

    open fun setOnStateListener(listener: (isRunForeground: Boolean) -> Unit) {
        // Reading actLifecycle creates it lazily, so a listener set before onCreate goes to the
        // same instance that is later registered.
        actLifecycle.setOnStateListener { listener(it) }
    }

    companion object {

        /**
         * 私有application对象
         */
        var instance: BaseApplication? = null
            private set

        private fun setInstance(application: BaseApplication) {
            instance = application
        }

    }

}
