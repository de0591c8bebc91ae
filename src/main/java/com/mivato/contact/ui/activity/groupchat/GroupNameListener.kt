/*
 * Stores the edited group name on the activity first, then sends that stored value to the view
 * model's updateNickname.
 */
package com.mivato.contact.ui.activity.groupchat

private class GroupNameListener(
    private val activity: GroupChatSettingActivity
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        activity.groupName = it
        activity.viewModel.updateNickname(activity.jeeGroupId, activity.groupName)
    }
}
