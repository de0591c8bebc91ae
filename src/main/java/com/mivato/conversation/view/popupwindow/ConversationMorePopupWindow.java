/*
 * Popup menu of four rows, each of which closes the popup and then routes to another screen:
 * adding a contact, starting a group chat, scanning, or choosing a device type. The rows are found
 * by id in the layout that initLayoutId returns, and setListener wires their clicks. initView and
 * initData have nothing to do here.
 */
package com.mivato.conversation.view.popupwindow;

import android.content.Context;
import android.view.View;

import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.contactext.ContactRouteManager;
import com.mivato.conversation.R;
import com.mivato.deviceext.DeviceRouteManager;
import com.mivato.pub.base.WTPopupWindow;

/**
 * The conversation list's "+" menu: add a friend, start a group chat, scan a code, add a device.
 */
public class ConversationMorePopupWindow extends WTPopupWindow {

    public ConversationMorePopupWindow(Context context) {
        super(context);
    }

    @Override
    public int initLayoutId() {
        return R.layout.popupwindow_conversation_more;
    }

    @Override
    public void initView() {
    }

    @Override
    public void setListener() {
        // Each row calls dismiss before routing, and the route is started with the popup's
        // context.
        findViewById(R.id.ll_add_friend).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                ContactRouteManager.INSTANCE.startAddContacts(getContext());
            }
        });
        findViewById(R.id.ll_create_group_chat).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                // The group chat flow is opened with an empty long array, so no ids are passed to
                // it.
                ContactRouteManager.INSTANCE.startGroupChat(getContext(), new long[]{});
            }
        });
        findViewById(R.id.ll_scan).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                ContactRouteManager.INSTANCE.startScan(getContext());
            }
        });
        // Adding a device goes through the device module's router, while the other three rows go
        // through the contact router.
        findViewById(R.id.ll_add_device).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                DeviceRouteManager.INSTANCE.startSelectDeviceType(getContext());
            }
        });
    }

    @Override
    public void initData() {
    }
}
