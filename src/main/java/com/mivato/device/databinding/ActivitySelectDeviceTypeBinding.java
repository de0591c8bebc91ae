/*
 * Binds the activity_select_device_type layout's empty-state container, its image and text, the
 * device-type RecyclerView and the title bar to non-null fields. inflate builds the tree and hands
 * the root to bind. bind looks up each view by id in field order and throws, naming the first
 * absent id. Otherwise it builds the binding through the private constructor.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivitySelectDeviceTypeBinding implements ViewBinding {
    /**
     * Root view; getRoot returns it, and bind requires it to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout child found by id, separate from the root that bind receives as its
     * argument.
     */
    @NonNull
    public final ConstraintLayout clEmptyContainer;

    @NonNull
    public final ImageView ivEmptyView;

    @NonNull
    public final RecyclerView rcvDeviceType;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final AppCompatTextView tvEmptyDesc;

    private ActivitySelectDeviceTypeBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clEmptyContainer, @NonNull ImageView ivEmptyView,
            @NonNull RecyclerView rcvDeviceType, @NonNull TitleBar titleBar,
            @NonNull AppCompatTextView tvEmptyDesc) {
        this.rootView = rootView;
        this.clEmptyContainer = clEmptyContainer;
        this.ivEmptyView = ivEmptyView;
        this.rcvDeviceType = rcvDeviceType;
        this.titleBar = titleBar;
        this.tvEmptyDesc = tvEmptyDesc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so the returned view is the layout root that bind searches. The addView
        // below attaches it when asked, and that call needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_select_device_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectDeviceTypeBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then names the missing view.
        int id;
        // Of the five lookups, a tree lacking both iv_empty_view and tv_empty_desc reports
        // iv_empty_view, the second id checked.
        missingId: {
            id = R.id.cl_empty_container;
            // Each lookup result is cast to the declared type, so a view with this id but of
            // another class throws ClassCastException instead of reaching the null check.
            ConstraintLayout clEmptyContainer = rootView.findViewById(id);
            if (clEmptyContainer == null) {
                break missingId;
            }

            id = R.id.iv_empty_view;
            ImageView ivEmptyView = rootView.findViewById(id);
            if (ivEmptyView == null) {
                break missingId;
            }

            id = R.id.rcv_device_type;
            RecyclerView rcvDeviceType = rootView.findViewById(id);
            if (rcvDeviceType == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_empty_desc;
            AppCompatTextView tvEmptyDesc = rootView.findViewById(id);
            if (tvEmptyDesc == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a ConstraintLayout.
            return new ActivitySelectDeviceTypeBinding((ConstraintLayout) rootView,
                    clEmptyContainer, ivEmptyView, rcvDeviceType, titleBar, tvEmptyDesc);
        }
        // Reached only through a break, so id is the missing view's id; getResourceName yields its
        // full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
