/*
 * Lets callers start an activity for a result with a lambda. Each new callback is appended to a
 * list, and its index becomes the request code. onActivityResult uses that code to find the
 * callback and invokes it.
 */
package com.mivato.pub.ext

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

class EmptyFragment : Fragment() {
    private val mBackList by lazy { mutableListOf<((Int, Int, Intent?) -> Unit)?>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A retained instance keeps the callback list across configuration changes.
        retainInstance = true
    }

    @Synchronized
    fun startActivityForResult(intent: Intent, callback: (Int, Int, Intent?) -> Unit) {
        if (!mBackList.contains(callback)) {
            mBackList.add(callback)
            startActivityForResult(intent, mBackList.size - 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mBackList.size > requestCode) {
            mBackList[requestCode]?.invoke(requestCode, resultCode, data)
            // The slot is cleared rather than removed, so the indices of later callbacks stay
            // valid.
            mBackList[requestCode] = null
        }
    }
}
