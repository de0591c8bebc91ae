/*
 * Receives a StateModel and returns without reading or reacting to it.
 */
package com.mivato.contact.ui.activity.groupchat

import unnamed.StateModel

private object IgnoreState6 : Function1<StateModel, Unit> {

    override fun invoke(it: StateModel) {
    }
}
