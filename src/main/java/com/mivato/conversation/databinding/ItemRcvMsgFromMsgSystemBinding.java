/*
 * Holds one item_rcv_msg_from_msg_system view tree, whose root is a LinearLayout, and keeps its
 * three TextView children in final fields. Either inflate overload builds the tree and passes the
 * root to bind. bind looks up tv_msg, tv_time and tv_time_2 in that order and builds the binding
 * only when all three exist. Otherwise it throws a NullPointerException naming the first id it did
 * not find.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

/**
 * View binding for the layout file item_rcv_msg_from_msg_system.xml.
 */
public final class ItemRcvMsgFromMsgSystemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTime2;

    private ItemRcvMsgFromMsgSystemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMsg,
            @NonNull TextView tvTime, @NonNull TextView tvTime2) {
        this.rootView = rootView;
        this.tvMsg = tvMsg;
        this.tvTime = tvTime;
        this.tvTime2 = tvTime2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRcvMsgFromMsgSystemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is inflated without container layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRcvMsgFromMsgSystemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is done separately so that the
        // view passed to bind is the item root and not the parent. A true attachToParent with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_system, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRcvMsgFromMsgSystemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // On a miss, id still holds the id that failed. For example, if tv_msg is found but
        // tv_time is not, the message names tv_time and tv_time_2 is never looked up.
        missingId: {
            id = R.id.tv_msg;
            TextView tvMsg = rootView.findViewById(id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_time_2;
            TextView tvTime2 = rootView.findViewById(id);
            if (tvTime2 == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout. Any other root type fails here with
            // a ClassCastException instead of the missing-view error.
            return new ItemRcvMsgFromMsgSystemBinding((LinearLayout) rootView, tvMsg, tvTime, tvTime2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
