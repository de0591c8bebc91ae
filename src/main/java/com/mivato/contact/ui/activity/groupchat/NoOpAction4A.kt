/*
 * A zero-argument callback whose invoke does nothing and returns Unit.
 */
package com.mivato.contact.ui.activity.groupchat

private object NoOpAction4A : Function0<Unit> {

    override fun invoke() {
    }
}
