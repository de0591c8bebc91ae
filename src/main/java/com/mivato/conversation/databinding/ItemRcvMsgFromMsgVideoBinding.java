/*
 * Holds one item_rcv_msg_from_msg_video view tree and keeps seven of its children in final fields:
 * three ImageViews, a RoundCornerLayout and three TextViews. Either inflate overload builds the
 * tree and passes its root to bind. bind looks up each child by id and builds the binding only
 * when none is missing. Otherwise it throws a NullPointerException that names the first id it
 * failed to find.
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
 * View binding for the layout file item_rcv_msg_from_msg_video.xml.
 */
public final class ItemRcvMsgFromMsgVideoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivHeadImg;

    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final ImageView ivPlay;

    @NonNull
    public final RoundCornerLayout rclHeadImg;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvTime;

    /**
     * Private, so bind is the only source of instances and every field it sets has already been
     * checked against null.
     */
    private ItemRcvMsgFromMsgVideoBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivHeadImg, @NonNull ImageView ivImg, @NonNull ImageView ivPlay,
            @NonNull RoundCornerLayout rclHeadImg, @NonNull TextView tvDuration,
            @NonNull TextView tvNickname, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.ivHeadImg = ivHeadImg;
        this.ivImg = ivImg;
        this.ivPlay = ivPlay;
        this.rclHeadImg = rclHeadImg;
        this.tvDuration = tvDuration;
        this.tvNickname = tvNickname;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRcvMsgFromMsgVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root is built without container layout params and is left
        // detached for the caller to add.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRcvMsgFromMsgVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false even when attachToParent is true, because inflate with attach true
        // returns the parent, not the root that bind needs. attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRcvMsgFromMsgVideoBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // The seven lookups run in a fixed order, and the first null breaks out with id set to
        // that view's id. If iv_head_img and iv_img are found but iv_play is not, the message
        // names iv_play and the four later ids are never tried.
        missingId: {
            id = R.id.iv_head_img;
            ImageView ivHeadImg = rootView.findViewById(id);
            if (ivHeadImg == null) {
                break missingId;
            }

            id = R.id.iv_img;
            ImageView ivImg = rootView.findViewById(id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.iv_play;
            ImageView ivPlay = rootView.findViewById(id);
            if (ivPlay == null) {
                break missingId;
            }

            id = R.id.rcl_head_img;
            RoundCornerLayout rclHeadImg = rootView.findViewById(id);
            if (rclHeadImg == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = rootView.findViewById(id);
            if (tvDuration == null) {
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

            // Runs only after all seven lookups succeed. The cast throws a ClassCastException if
            // the root is not a ConstraintLayout.
            return new ItemRcvMsgFromMsgVideoBinding((ConstraintLayout) rootView, ivHeadImg, ivImg,
                    ivPlay, rclHeadImg, tvDuration, tvNickname, tvTime);
        }
        // getResourceName turns the failed int id into a package:id/name string so the message
        // names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
