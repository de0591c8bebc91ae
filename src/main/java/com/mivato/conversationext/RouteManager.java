/*
 * Gives the rest of the app one global entry point to the conversation module's router. The single
 * enum constant loads the implementation by reflection when the enum is initialized. Each public
 * method forwards its arguments unchanged to that instance, so callers never depend on the
 * implementing class at compile time.
 */
package com.mivato.conversationext;

import android.content.Context;

import com.mivato.conversationext.bean.GrpSceneBean;
import com.mivato.conversationext.bean.PageInfo;
import com.mivato.conversationext.bean.PersonSceneBean;
import com.mivato.imsdk.callback.IMCallback;

import java.util.List;

public enum RouteManager {

    SINGLETON;
    private IRouter mRouter;
    RouteManager(){
        // Any failure to find, create or cast the class is only printed, which leaves mRouter null
        // for every later call.
        try {
            mRouter = (IRouter)Class.forName("com.mivato.conversation.RouterImpl").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shorthand for the three-argument overload with groupChat=false.
     */
    public void startChatActivity(Context context, long friendId){
        mRouter.startChatActivity(context,friendId,false);
    }

    public void backChatActivity() {
        mRouter.backChatActivity();
    }

    /**
     * The general form, which passes id through unchanged together with the groupChat flag.
     */
    public void startChatActivity(Context context, long id, boolean groupChat){
        mRouter.startChatActivity(context,id,groupChat);
    }

    public void startSearchActivity(Context context){
        mRouter.startSearchActivity(context);
    }

    public void startCommandManageActivity(Context context, long friendId){
        mRouter.startCommandManageActivity(context,friendId);
    }

    public void startGroupCmdManageActivity(Context context, long grpId){
        mRouter.startGroupCmdManageActivity(context,grpId);
    }

    public void getSingleSceneCmdList(long friendId,PageInfo pageInfo,IMCallback<List<PersonSceneBean>> imCallback){
        mRouter.getSingleSceneCmdList(friendId,pageInfo,imCallback);
    }

    public void getGroupSceneCmdList(long grpId, PageInfo pageInfo, IMCallback<List<GrpSceneBean>> imCallback){
        mRouter.getGroupSceneCmdList(grpId, pageInfo, imCallback);
    }
}
