/*
 * Holds typed references to the views of the chat settings layout, rooted at a LinearLayout. Both
 * inflate overloads end in bind. bind resolves eight required views by id and builds the binding
 * through the private constructor, or throws naming the first one that is absent.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.SwitchButton;
import com.mivato.conversation.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityChatSetBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the exact view bind received, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    public final Button btnDeleteChat;

    /**
     * Both cb fields are SwitchButton instances.
     */
    public final SwitchButton cbMessageNoDisturb;

    public final SwitchButton cbTopChat;

    public final ImageView ivAddContact;

    public final ImageView ivPortrait;

    /**
     * llCommandManager is a RelativeLayout despite the ll prefix.
     */
    public final RelativeLayout llCommandManager;

    public final TitleBar titleBar;

    public final TextView tvName;

    private ActivityChatSetBinding(LinearLayout rootView, Button btnDeleteChat,
            SwitchButton cbMessageNoDisturb, SwitchButton cbTopChat, ImageView ivAddContact,
            ImageView ivPortrait, RelativeLayout llCommandManager, TitleBar titleBar,
            TextView tvName) {
        this.rootView = rootView;
        this.btnDeleteChat = btnDeleteChat;
        this.cbMessageNoDisturb = cbMessageNoDisturb;
        this.cbTopChat = cbTopChat;
        this.ivAddContact = ivAddContact;
        this.ivPortrait = ivPortrait;
        this.llCommandManager = llCommandManager;
        this.titleBar = titleBar;
        this.tvName = tvName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityChatSetBinding inflate(LayoutInflater inflater) {
        // A binding built this way is detached, so the caller must place getRoot itself.
        return inflate(inflater, null, false);
    }

    public static ActivityChatSetBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent with attach false, then adds the root only when attachToParent
        // is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_chat_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityChatSetBinding bind(View rootView) {
        int id;
        // Each step records the id first, so breaking out of the block leaves id pointing at the
        // view that failed to resolve.
        missingId: {
            id = R.id.btn_delete_chat;
            Button btnDeleteChat = rootView.findViewById(id);
            if (btnDeleteChat == null) {
                break missingId;
            }

            id = R.id.cb_message_no_disturb;
            SwitchButton cbMessageNoDisturb = rootView.findViewById(id);
            if (cbMessageNoDisturb == null) {
                break missingId;
            }

            id = R.id.cb_top_chat;
            SwitchButton cbTopChat = rootView.findViewById(id);
            if (cbTopChat == null) {
                break missingId;
            }

            id = R.id.iv_add_contact;
            ImageView ivAddContact = rootView.findViewById(id);
            if (ivAddContact == null) {
                break missingId;
            }

            id = R.id.iv_portrait;
            ImageView ivPortrait = rootView.findViewById(id);
            if (ivPortrait == null) {
                break missingId;
            }

            id = R.id.ll_command_manager;
            RelativeLayout llCommandManager = rootView.findViewById(id);
            if (llCommandManager == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            // Only reached when all eight views were found, which is why every field can be
            // treated as non-null.
            return new ActivityChatSetBinding((LinearLayout) rootView, btnDeleteChat,
                    cbMessageNoDisturb, cbTopChat, ivAddContact, ivPortrait, llCommandManager,
                    titleBar, tvName);
        }
        // For instance, with title_bar missing, the checks for the first six views pass, id stays
        // R.id.title_bar, and the NullPointerException message carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
