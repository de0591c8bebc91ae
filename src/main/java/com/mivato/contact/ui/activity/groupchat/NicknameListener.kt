/*
 * Forwards the entered text to the view model as the nickname for the group jeeGroupId.
 */
package com.mivato.contact.ui.activity.groupchat

private class NicknameListener(
    private val activity: GroupChatSettingActivity
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        activity.viewModel.setNicknameInGroupChat(activity.jeeGroupId, it)
    }
}
