/*
 * Takes a state result and drops it without any side effect.
 */
package com.mivato.contact.ui.activity

import unnamed.StateModel

object IgnoreStateCallback : (StateModel) -> Unit {
    override fun invoke(it: StateModel) {
        // no-op
    }
}
