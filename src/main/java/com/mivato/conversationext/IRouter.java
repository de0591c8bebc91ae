/*
 * Declares the calls the extension layer makes into the conversation module: opening the chat,
 * search and command-management screens, and fetching paged scene command lists whose results
 * arrive through an IMCallback instead of a return value.
 */
package com.mivato.conversationext;

import android.content.Context;

import com.mivato.conversationext.bean.GrpSceneBean;
import com.mivato.conversationext.bean.PageInfo;
import com.mivato.conversationext.bean.PersonSceneBean;
import com.mivato.imsdk.callback.IMCallback;

import java.util.List;

/**
 * RouteManager creates com.mivato.conversation.RouterImpl by reflection and casts it to this
 * interface, so that class needs a no-arg constructor.
 */
public interface IRouter {

    void startChatActivity(Context context,long friendId, boolean groupChat);

    void backChatActivity();

    void startSearchActivity(Context context);

    /**
     * pageInfo selects which page to fetch and how many entries it holds.
     */
    void getSingleSceneCmdList(long friendId, PageInfo pageInfo, IMCallback<List<PersonSceneBean>> listIMCallback);

    void getGroupSceneCmdList(long groupId, PageInfo pageInfo, IMCallback<List<GrpSceneBean>> listIMCallback);

    void startCommandManageActivity(Context context, long friendId);

    void startGroupCmdManageActivity(Context context, long groupId);
}
