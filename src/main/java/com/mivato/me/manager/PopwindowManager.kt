/*
 * Holds one lazily created, synchronized shared instance and nothing else.
 */
package com.mivato.me.manager

class PopwindowManager {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PopwindowManager()
        }
    }

}
