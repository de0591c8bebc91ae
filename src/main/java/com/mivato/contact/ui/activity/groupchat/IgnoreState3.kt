/*
 * Accepts a StateModel callback and takes no action on it.
 */
package com.mivato.contact.ui.activity.groupchat

import unnamed.StateModel

private object IgnoreState3 : Function1<StateModel, Unit> {

    override fun invoke(it: StateModel) {
    }
}
