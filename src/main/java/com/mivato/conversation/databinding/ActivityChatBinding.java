/*
 * Holds typed references to the views of the chat screen layout, whose root is a FrameLayout.
 * inflate builds the layout and hands the root to bind. bind looks up each required view by id and
 * either returns a filled binding or throws, naming the first view it could not find. The
 * constructor is private, so instances come only from bind, and every public field is therefore
 * non-null.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.DrawableTextView;
import com.mivato.common.widget.RefreshLayout;
import com.mivato.conversation.R;
import com.mivato.conversation.view.widget.ChatInputView;

public final class ActivityChatBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind casts the given view to FrameLayout,
     * so a root of any other type fails there.
     */
    private final FrameLayout rootView;

    public final ChatInputView chatInputView;

    public final DrawableTextView dtvUnreadCount;

    public final FrameLayout flFragmentContainer;

    public final ImageView ivBack;

    public final ImageView ivMore;

    public final ImageView ivReceiverPlay;

    public final LinearLayout llTitleBar;

    public final RecyclerView rcvMsg;

    public final RefreshLayout refreshLayout;

    public final TextView tvMemberCount;

    public final TextView tvTitle;

    private ActivityChatBinding(FrameLayout rootView, ChatInputView chatInputView,
            DrawableTextView dtvUnreadCount, FrameLayout flFragmentContainer, ImageView ivBack,
            ImageView ivMore, ImageView ivReceiverPlay, LinearLayout llTitleBar,
            RecyclerView rcvMsg, RefreshLayout refreshLayout, TextView tvMemberCount,
            TextView tvTitle) {
        this.rootView = rootView;
        this.chatInputView = chatInputView;
        this.dtvUnreadCount = dtvUnreadCount;
        this.flFragmentContainer = flFragmentContainer;
        this.ivBack = ivBack;
        this.ivMore = ivMore;
        this.ivReceiverPlay = ivReceiverPlay;
        this.llTitleBar = llTitleBar;
        this.rcvMsg = rcvMsg;
        this.refreshLayout = refreshLayout;
        this.tvMemberCount = tvMemberCount;
        this.tvTitle = tvTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so layout params resolve against it, but the inflater never
        // attaches here; attachToParent is honoured by addView below, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order the fields are declared and stop at the first null, so when several
     * views are missing only the earliest one is reported.
     */
    public static ActivityChatBinding bind(View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path; id is assigned
        // before each findViewById, so it still names the missing view when the block is left.
        missingId: {
            id = R.id.chat_input_view;
            ChatInputView chatInputView = rootView.findViewById(id);
            if (chatInputView == null) {
                break missingId;
            }

            id = R.id.dtv_unread_count;
            DrawableTextView dtvUnreadCount = rootView.findViewById(id);
            if (dtvUnreadCount == null) {
                break missingId;
            }

            id = R.id.fl_fragment_container;
            FrameLayout flFragmentContainer = rootView.findViewById(id);
            if (flFragmentContainer == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_more;
            ImageView ivMore = rootView.findViewById(id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.iv_receiver_play;
            ImageView ivReceiverPlay = rootView.findViewById(id);
            if (ivReceiverPlay == null) {
                break missingId;
            }

            id = R.id.ll_title_bar;
            LinearLayout llTitleBar = rootView.findViewById(id);
            if (llTitleBar == null) {
                break missingId;
            }

            id = R.id.rcv_msg;
            RecyclerView rcvMsg = rootView.findViewById(id);
            if (rcvMsg == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            RefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.tv_member_count;
            TextView tvMemberCount = rootView.findViewById(id);
            if (tvMemberCount == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all eleven lookups found their view.
            return new ActivityChatBinding((FrameLayout) rootView, chatInputView, dtvUnreadCount,
                    flFragmentContainer, ivBack, ivMore, ivReceiverPlay, llTitleBar, rcvMsg,
                    refreshLayout, tvMemberCount, tvTitle);
        }
        // Example: if only tv_title is absent, the first ten checks pass, id is left at
        // R.id.tv_title, and the message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
