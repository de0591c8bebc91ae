/*
 * Callback taking no arguments; its invoke performs no work at all.
 */
package com.mivato.contact.ui.activity.groupchat

private object NoOpAction4C : Function0<Unit> {

    override fun invoke() {
    }
}
