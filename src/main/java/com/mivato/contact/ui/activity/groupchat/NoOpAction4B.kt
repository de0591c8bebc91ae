/*
 * Zero-argument callback with an empty body; invoking it has no effect.
 */
package com.mivato.contact.ui.activity.groupchat

private object NoOpAction4B : Function0<Unit> {

    override fun invoke() {
    }
}
