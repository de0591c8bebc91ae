/*
 * Holds one item_rcv_msg_from_msg_vcard view tree and keeps nine of its descendants in final
 * fields, including a nested ConstraintLayout and a plain View. Either inflate overload builds the
 * tree and passes the root to bind. bind finds every child by id in a fixed order and calls the
 * private constructor only after all are found. If a child is missing, bind throws a
 * NullPointerException naming the first id that was not found.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

/**
 * View binding for the layout file item_rcv_msg_from_msg_vcard.xml.
 */
public final class ItemRcvMsgFromMsgVcardBinding implements ViewBinding {
    /**
     * The tree's root, separate from clVcard, which is a child ConstraintLayout found by the
     * cl_vcard id.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clVcard;

    @NonNull
    public final ImageView ivHeadImg;

    @NonNull
    public final ImageView ivVcardHeadImg;

    @NonNull
    public final RoundCornerLayout rclHeadImg;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvVcard;

    @NonNull
    public final TextView tvVcardNickname;

    /**
     * Typed as plain View, so any view type with the view_divider id satisfies bind. Only its
     * presence is checked.
     */
    @NonNull
    public final View viewDivider;

    /**
     * Private, so instances come only from bind after every argument has been checked against
     * null.
     */
    private ItemRcvMsgFromMsgVcardBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clVcard, @NonNull ImageView ivHeadImg,
            @NonNull ImageView ivVcardHeadImg, @NonNull RoundCornerLayout rclHeadImg,
            @NonNull TextView tvNickname, @NonNull TextView tvTime, @NonNull TextView tvVcard,
            @NonNull TextView tvVcardNickname, @NonNull View viewDivider) {
        this.rootView = rootView;
        this.clVcard = clVcard;
        this.ivHeadImg = ivHeadImg;
        this.ivVcardHeadImg = ivVcardHeadImg;
        this.rclHeadImg = rclHeadImg;
        this.tvNickname = tvNickname;
        this.tvTime = tvTime;
        this.tvVcard = tvVcard;
        this.tvVcardNickname = tvVcardNickname;
        this.viewDivider = viewDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRcvMsgFromMsgVcardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attaching, so the root has no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRcvMsgFromMsgVcardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only to build layout params. Attaching with addView afterwards
        // keeps the returned view the new root rather than the parent. A true attachToParent with
        // a null parent throws at addView.
        View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_vcard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRcvMsgFromMsgVcardBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Lookups stop at the first null, and id then holds the id that failed. For example, if
        // the first six views are found but tv_vcard is absent, id stays R.id.tv_vcard and the
        // tv_vcard_nickname and view_divider lookups never run.
        missingId: {
            id = R.id.cl_vcard;
            ConstraintLayout clVcard = rootView.findViewById(id);
            if (clVcard == null) {
                break missingId;
            }

            id = R.id.iv_head_img;
            ImageView ivHeadImg = rootView.findViewById(id);
            if (ivHeadImg == null) {
                break missingId;
            }

            id = R.id.iv_vcard_head_img;
            ImageView ivVcardHeadImg = rootView.findViewById(id);
            if (ivVcardHeadImg == null) {
                break missingId;
            }

            id = R.id.rcl_head_img;
            RoundCornerLayout rclHeadImg = rootView.findViewById(id);
            if (rclHeadImg == null) {
                break missingId;
            }

            id = R.id.tv_nickname;
            TextView tvNickname = rootView.findViewById(id);
            if (tvNickname == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_vcard;
            TextView tvVcard = rootView.findViewById(id);
            if (tvVcard == null) {
                break missingId;
            }

            id = R.id.tv_vcard_nickname;
            TextView tvVcardNickname = rootView.findViewById(id);
            if (tvVcardNickname == null) {
                break missingId;
            }

            id = R.id.view_divider;
            View viewDivider = rootView.findViewById(id);
            if (viewDivider == null) {
                break missingId;
            }

            // Requires a ConstraintLayout root. Another root type throws a ClassCastException here
            // even though all nine children were found.
            return new ItemRcvMsgFromMsgVcardBinding((ConstraintLayout) rootView, clVcard, ivHeadImg,
                    ivVcardHeadImg, rclHeadImg, tvNickname, tvTime, tvVcard, tvVcardNickname,
                    viewDivider);
        }
        // Converts the failed id into its package:id/name resource name, so the exception message
        // names the view that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
