/*
 * Keeps one process-wide stack of live activities, in the order they were added, so the last
 * element is the newest. ActLifecycle pushes each activity when it is created and removes it when
 * it is destroyed. Callers can look up the top activity or the newest activity of an exact class,
 * or finish activities from the top down.
 */
package com.mivato.common

import android.app.Activity

import java.util.Stack

object ActivityManager {
    /**
     * activity 堆栈
     */
    private val mActivityStack = Stack<Activity>()

    /**
     * 添加一个activity到ActivityStack中
     *
     * activity.add
     */
    fun addActivity(activity: Activity) {
        mActivityStack.add(activity)
    }

    /**
     * 删除指定的一个activity
     *
     * @param activity 活动实际参数
     */
    fun removeActivity(activity: Activity): Boolean {
        return mActivityStack.remove(activity)
    }

    /**
     * 获取栈顶的activity
     */
    fun getTopActivity(): Activity? {
        // Returns null on an empty stack, because lastElement would throw NoSuchElementException
        // there.
        return if (mActivityStack.isEmpty()) null else mActivityStack.lastElement()
    }

    /**
     * 获取 TopActivity
     * @return topActivity
     */
    fun getTopActivity(clazz: Class<*>): Activity? {
        var i: Int
        val size = mActivityStack.size
        // Scans from the top down, so the newest instance of the exact class wins; subclasses do
        // not match. With an empty stack i starts at -1 and the result is null.
        i = size-1
        while (i>=0){
            if(clazz == mActivityStack.elementAt(i).javaClass){
                return mActivityStack.elementAt(i)
            }
            --i
        }
        return null
    }

    /**
     * finish 所有的 Activity 到指定 Activity
     */
    fun exitActivityUntilOne(clazz: Class<*>) {
        var activity: Activity
        while (true) {

            // Removing the top before finishing it lets each pass reach a new top. For example,
            // with the stack A,B,C and clazz B, C is finished and the loop stops at B. If clazz is
            // absent, every activity is finished.
            activity = getTopActivity() ?: return
            if (activity.javaClass == clazz)
                return
            if (removeActivity(activity)) {
                activity.finish()
            }
        }

    }

    /**
     * 结束所有的Activity
     */
    fun exit() {

        var activity: Activity
        while (true) {
            // The later removeActivity from onActivityDestroyed then finds nothing and returns
            // false.
            activity = getTopActivity() ?:  return
            if (removeActivity(activity)) {
                activity.finish()
            }
        }

    }


}
