/*
 * Lets a SurfaceHolder callback be registered as lambdas. Each lambda defaults to a no-op, so
 * callers pass only the events they need.
 */
package com.mivato.pub.ext

import android.view.SurfaceHolder

/**
 * 添加接口回调
 * @param surfaceCreated: Surface 创建时调用
 * @param surfaceChanged: Surface 发生变化时调用
 * @param surfaceDestroyed: Surface 销毁时调用
 */
fun SurfaceHolder.addCallback(
        surfaceCreated: (holder: SurfaceHolder) -> Unit = {},
        surfaceChanged: (holder: SurfaceHolder, format: Int, width: Int, height: Int) -> Unit = { holder: SurfaceHolder, format: Int, width: Int, height: Int -> },
        surfaceDestroyed: (holder: SurfaceHolder) -> Unit = {}) {
    // With a Callback argument, this call resolves to the member SurfaceHolder.addCallback rather
    // than this extension, so it does not recurse. Each call registers a new, separate Callback.
    this.addCallback(object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceCreated(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            surfaceChanged(holder, format, width, height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceDestroyed(holder)
        }
    })
}
