/*
 * Holds one item_rcv_msg_from_msg_mini_program view tree and keeps nine of its child views in
 * final fields, so callers reach them without further lookups. Either inflate overload builds the
 * tree and passes its root to bind. bind finds each required child by id and calls the private
 * constructor only after all nine are found, so a binding never has a null field. A missing child
 * makes bind throw a NullPointerException naming that child's id.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

/**
 * View binding for the layout file item_rcv_msg_from_msg_mini_program.xml.
 */
public final class ItemRcvMsgFromMsgMiniProgramBinding implements ViewBinding {
    /**
     * Set once by the constructor and returned by getRoot. bind casts the root to
     * ConstraintLayout, so a root of any other type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivHeadImg;

    @NonNull
    public final ImageView ivSmallIcon;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final RoundCornerLayout rclHeadImg;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvName2;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvText;

    @NonNull
    public final TextView tvTime;

    /**
     * Private, so every instance comes from bind, which has already checked each argument against
     * null.
     */
    private ItemRcvMsgFromMsgMiniProgramBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivHeadImg, @NonNull ImageView ivSmallIcon,
            @NonNull LinearLayout llContent, @NonNull RoundCornerLayout rclHeadImg,
            @NonNull TextView tvName, @NonNull TextView tvName2, @NonNull TextView tvNickname,
            @NonNull TextView tvText, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.ivHeadImg = ivHeadImg;
        this.ivSmallIcon = ivSmallIcon;
        this.llContent = llContent;
        this.rclHeadImg = rclHeadImg;
        this.tvName = tvName;
        this.tvName2 = tvName2;
        this.tvNickname = tvNickname;
        this.tvText = tvText;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRcvMsgFromMsgMiniProgramBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRcvMsgFromMsgMiniProgramBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, even when attachToParent is true. The parent is still used
        // to build the root's layout params. Attaching is done below because inflate with attach
        // true returns the parent rather than the new root, and bind needs the root.
        View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_mini_program, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws a
            // NullPointerException after inflation has already happened.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRcvMsgFromMsgMiniProgramBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A failed lookup breaks out of this labelled block with id still set to the id just
        // tried. Only a failure reaches the code after the block. Lookups run in a fixed order and
        // stop at the first miss: if iv_head_img and iv_small_icon are found but ll_content is
        // not, the exception names ll_content and the last six ids are never tried.
        missingId: {
            id = R.id.iv_head_img;
            ImageView ivHeadImg = rootView.findViewById(id);
            if (ivHeadImg == null) {
                break missingId;
            }

            id = R.id.iv_small_icon;
            ImageView ivSmallIcon = rootView.findViewById(id);
            if (ivSmallIcon == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.rcl_head_img;
            RoundCornerLayout rclHeadImg = rootView.findViewById(id);
            if (rclHeadImg == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_name_2;
            TextView tvName2 = rootView.findViewById(id);
            if (tvName2 == null) {
                break missingId;
            }

            id = R.id.tv_nickname;
            TextView tvNickname = rootView.findViewById(id);
            if (tvNickname == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            return new ItemRcvMsgFromMsgMiniProgramBinding((ConstraintLayout) rootView, ivHeadImg,
                    ivSmallIcon, llContent, rclHeadImg, tvName, tvName2, tvNickname, tvText, tvTime);
        }
        // getResourceName returns the full package:type/entry form, so the message ends in
        // something like :id/ll_content.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
