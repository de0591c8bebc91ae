/*
 * Holds one item_rcv_msg_from_msg_url view tree and keeps nine of its descendants in final fields.
 * These include a nested ConstraintLayout and two separate RoundCornerLayout views. Either inflate
 * overload builds the tree and passes the root to bind. bind finds every child by id and calls the
 * private constructor only when all are present. The first missing child in lookup order is
 * reported through a NullPointerException naming its id.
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
 * View binding for the layout file item_rcv_msg_from_msg_url.xml.
 */
public final class ItemRcvMsgFromMsgUrlBinding implements ViewBinding {
    /**
     * The root of the tree, kept apart from clUrl, which is a different ConstraintLayout found
     * below it by id.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clUrl;

    @NonNull
    public final ImageView ivHeadImg;

    @NonNull
    public final ImageView ivThumb;

    /**
     * rclHeadImg and rclThumb share a type but come from different ids, rcl_head_img and
     * rcl_thumb, so each field refers to its own view.
     */
    @NonNull
    public final RoundCornerLayout rclHeadImg;

    @NonNull
    public final RoundCornerLayout rclThumb;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUrl;

    private ItemRcvMsgFromMsgUrlBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clUrl, @NonNull ImageView ivHeadImg,
            @NonNull ImageView ivThumb, @NonNull RoundCornerLayout rclHeadImg,
            @NonNull RoundCornerLayout rclThumb, @NonNull TextView tvNickname,
            @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvUrl) {
        this.rootView = rootView;
        this.clUrl = clUrl;
        this.ivHeadImg = ivHeadImg;
        this.ivThumb = ivThumb;
        this.rclHeadImg = rclHeadImg;
        this.rclThumb = rclThumb;
        this.tvNickname = tvNickname;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUrl = tvUrl;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRcvMsgFromMsgUrlBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no container layout params until the caller
        // attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRcvMsgFromMsgUrlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false so that the returned view is the new root rather than the parent.
        // The parent is still used to resolve the root's layout params.
        View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_url, parent, false);
        if (attachToParent) {
            // This runs only when attachToParent is true, and then parent must be non-null.
            // Otherwise this line throws a NullPointerException after inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRcvMsgFromMsgUrlBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Each null result breaks out of the block, leaving id at the id that failed. For example,
        // with cl_url, iv_head_img and iv_thumb present but rcl_head_img absent, id stays
        // R.id.rcl_head_img and the five later lookups are skipped.
        missingId: {
            id = R.id.cl_url;
            ConstraintLayout clUrl = rootView.findViewById(id);
            if (clUrl == null) {
                break missingId;
            }

            id = R.id.iv_head_img;
            ImageView ivHeadImg = rootView.findViewById(id);
            if (ivHeadImg == null) {
                break missingId;
            }

            id = R.id.iv_thumb;
            ImageView ivThumb = rootView.findViewById(id);
            if (ivThumb == null) {
                break missingId;
            }

            id = R.id.rcl_head_img;
            RoundCornerLayout rclHeadImg = rootView.findViewById(id);
            if (rclHeadImg == null) {
                break missingId;
            }

            id = R.id.rcl_thumb;
            RoundCornerLayout rclThumb = rootView.findViewById(id);
            if (rclThumb == null) {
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

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_url;
            TextView tvUrl = rootView.findViewById(id);
            if (tvUrl == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded. The root must still be a
            // ConstraintLayout, or the cast throws a ClassCastException.
            return new ItemRcvMsgFromMsgUrlBinding((ConstraintLayout) rootView, clUrl, ivHeadImg,
                    ivThumb, rclHeadImg, rclThumb, tvNickname, tvTime, tvTitle, tvUrl);
        }
        // getResourceName turns the int id into its package:id/name string. That string is
        // appended to the message, so the failing view can be identified without looking up the
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
