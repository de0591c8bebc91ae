/*
 * A shared callback with no arguments; calling it changes nothing at all.
 */
package com.mivato.contact.ui.activity

object NoOpCallback24 : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
