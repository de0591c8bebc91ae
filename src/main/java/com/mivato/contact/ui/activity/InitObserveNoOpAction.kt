/*
 * Object that can be called in place of a no-op () -> Unit action.
 */
package com.mivato.contact.ui.activity

private object InitObserveNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
