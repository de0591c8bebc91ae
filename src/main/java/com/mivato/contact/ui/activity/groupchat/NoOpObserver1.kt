/*
 * Zero-argument callback whose body is empty, so calling it changes nothing.
 */
package com.mivato.contact.ui.activity.groupchat

private object NoOpObserver1 : Function0<Unit> {

    override fun invoke() {
    }
}
