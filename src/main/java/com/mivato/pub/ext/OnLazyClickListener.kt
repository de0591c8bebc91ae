/*
 * Forwards a click on a non-null view to onLazyClick only when v.clickEnable() returns true.
 */
package com.mivato.pub.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v != null){
            if (v.clickEnable()){
                onLazyClick(v)
            }
        }
    }
    fun onLazyClick(v: View?)
}
