/*
 * A Function0 that returns Unit immediately without doing anything.
 */
package com.mivato.contact.ui.activity.groupchat

private object NoOpAction7A : Function0<Unit> {

    override fun invoke() {
    }
}
