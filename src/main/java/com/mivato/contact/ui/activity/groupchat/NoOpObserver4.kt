/*
 * A no-argument Function0 whose invoke returns at once with no effect.
 */
package com.mivato.contact.ui.activity.groupchat

private object NoOpObserver4 : Function0<Unit> {

    override fun invoke() {
    }
}
