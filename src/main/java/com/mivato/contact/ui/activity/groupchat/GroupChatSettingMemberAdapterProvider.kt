/*
 * Builds a new GroupChatSettingMemberAdapter on each call, so every caller gets its own instance
 * rather than one shared adapter.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.contact.ui.activity.groupchat.GroupChatSettingActivity.GroupChatSettingMemberAdapter

private object GroupChatSettingMemberAdapterProvider : Function0<GroupChatSettingMemberAdapter> {

    override fun invoke(): GroupChatSettingMemberAdapter {
        return GroupChatSettingMemberAdapter()
    }
}
