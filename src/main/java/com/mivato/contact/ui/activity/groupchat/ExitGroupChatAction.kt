/*
 * Asks the settings screen's view model to exit the group identified by jeeGroupId.
 */
package com.mivato.contact.ui.activity.groupchat

class ExitGroupChatAction(
    private val activity: GroupChatSettingActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.viewModel.exitGroupChat(activity.jeeGroupId)
    }
}
