/*
 * Implements IRouter by forwarding every call to this module's own classes and keeps no state. The
 * start methods open the chat, search and command-management screens through their static or
 * Companion start helpers. backChatActivity calls ChatActivity.back. The two list queries pass the
 * target id, the paging info and the callback straight to SceneCmdUtil.
 */
package com.mivato.conversation;

import android.content.Context;

import com.mivato.conversation.util.SceneCmdUtil;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.conversation.view.activity.CommandManageActivity;
import com.mivato.conversation.view.activity.GroupCmdManageActivity;
import com.mivato.conversation.view.activity.SearchResultActivity;
import com.mivato.conversationext.IRouter;
import com.mivato.conversationext.bean.GrpSceneBean;
import com.mivato.conversationext.bean.PageInfo;
import com.mivato.conversationext.bean.PersonSceneBean;
import com.mivato.imsdk.callback.IMCallback;

import java.util.List;

public class RouterImpl implements IRouter {
    @Override
    public void startChatActivity(Context context, long id, boolean isGroup) {
        // id and isGroup are passed on unchanged; ChatActivity decides how to read the id.
        ChatActivity.start(context, id, isGroup);
    }

    @Override
    public void backChatActivity() {
        ChatActivity.back();
    }

    @Override
    public void startSearchActivity(Context context) {
        // The search and command screens expose start through Companion objects, which is how Java
        // reaches a Kotlin companion object.
        SearchResultActivity.Companion.start(context);
    }

    @Override
    public void startCommandManageActivity(Context context, long userId) {
        CommandManageActivity.Companion.start( context,userId);
    }

    @Override
    public void startGroupCmdManageActivity(Context context, long groupId) {
        GroupCmdManageActivity.Companion.start(context,groupId);
    }

    @Override
    public void getSingleSceneCmdList(long userId, PageInfo pageInfo, IMCallback<List<PersonSceneBean>> imCallback) {
        // The callback is handed through untouched, so results and failures reach the caller from
        // SceneCmdUtil itself.
        SceneCmdUtil.getSingleSceneCmdList(userId, pageInfo, imCallback);
    }

    @Override
    public void getGroupSceneCmdList(long groupId, PageInfo pageInfo, IMCallback<List<GrpSceneBean>> imCallback) {
        SceneCmdUtil.getGroupSceneCmdList(groupId, pageInfo, imCallback);
    }
}
