/*
 * Holds one item_rcv_msg_from_msg_text view tree and keeps five of its children in final fields:
 * two image-related views and three TextViews. Either inflate overload builds the tree and passes
 * its root to bind, which finds each child by id before the private constructor runs. As a result,
 * every field of a returned binding is non-null. A missing child ends bind with a
 * NullPointerException that names the id it failed on.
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
 * View binding for the layout file item_rcv_msg_from_msg_text.xml.
 */
public final class ItemRcvMsgFromMsgTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivHeadImg;

    @NonNull
    public final RoundCornerLayout rclHeadImg;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvTime;

    /**
     * Private, so bind is the only way to build an instance, and it passes only views it has
     * already checked.
     */
    private ItemRcvMsgFromMsgTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivHeadImg, @NonNull RoundCornerLayout rclHeadImg,
            @NonNull TextView tvMsg, @NonNull TextView tvNickname, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.ivHeadImg = ivHeadImg;
        this.rclHeadImg = rclHeadImg;
        this.tvMsg = tvMsg;
        this.tvNickname = tvNickname;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRcvMsgFromMsgTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and attach false: the root has no container layout
        // params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRcvMsgFromMsgTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false even when attachToParent is true, because inflate with attach true would
        // return the parent rather than the new root. The parent still shapes the root's layout
        // params, and a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRcvMsgFromMsgTextBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // The five lookups run in order: iv_head_img, rcl_head_img, tv_msg, tv_nickname, tv_time.
        // The first one that returns null breaks out with id left at that value. If only tv_time
        // is absent, four lookups succeed, the fifth fails, and the message names tv_time.
        missingId: {
            id = R.id.iv_head_img;
            ImageView ivHeadImg = rootView.findViewById(id);
            if (ivHeadImg == null) {
                break missingId;
            }

            id = R.id.rcl_head_img;
            RoundCornerLayout rclHeadImg = rootView.findViewById(id);
            if (rclHeadImg == null) {
                break missingId;
            }

            id = R.id.tv_msg;
            TextView tvMsg = rootView.findViewById(id);
            if (tvMsg == null) {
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

            // The root must be a ConstraintLayout. Otherwise this cast throws a ClassCastException
            // even though every child was found.
            return new ItemRcvMsgFromMsgTextBinding((ConstraintLayout) rootView, ivHeadImg,
                    rclHeadImg, tvMsg, tvNickname, tvTime);
        }
        // The id comes from this module's R class, so getResourceName can turn it into a readable
        // package:id/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
