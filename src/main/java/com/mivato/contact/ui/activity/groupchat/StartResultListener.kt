/*
 * Handles an activity result by passing a display name and a group member count to resultOk, only
 * when the result code is RESULT_OK.
 */
package com.mivato.contact.ui.activity.groupchat

import android.app.Activity
import android.content.Intent

private class StartResultListener(
    private val resultOk: (String?, Int) -> Unit
) : Function3<Int, Int, Intent?, Unit> {

    override fun invoke(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // A null intent becomes an empty one, so resultOk then receives a null name and a size
            // of 0.
            val intent: Intent = data ?: Intent()
            val displayName: String? =
                intent.getStringExtra("BACK_DISPLAY_NAME_KEY")
            val groupMemberSize: Int =
                intent.getIntExtra("BACK_GROUP_MEMBER_SIZE_KEY", 0)
            resultOk(displayName, groupMemberSize)
        }
    }
}
