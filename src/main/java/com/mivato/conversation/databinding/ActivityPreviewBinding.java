/*
 * Binds the activity_preview layout, whose root is a RelativeLayout, to six typed view references.
 * Both inflate overloads end in bind. bind finds each view by id from the root in a fixed order
 * and passes them to the private constructor. If an id has no view, it throws a
 * NullPointerException naming the first such id.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.pub.view.widget.InterceptViewPager;

public final class ActivityPreviewBinding implements ViewBinding {
    /**
     * getRoot returns this as a RelativeLayout, narrowing ViewBinding's View return type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivOriginal;

    @NonNull
    public final ConstraintLayout llFunction;

    @NonNull
    public final TextView tvSend;

    @NonNull
    public final View viewSel;

    /**
     * Typed as the project's InterceptViewPager, so the view with id vp_preview must be of that
     * class or a subclass.
     */
    @NonNull
    public final InterceptViewPager vpPreview;

    private ActivityPreviewBinding(@NonNull RelativeLayout rootView,
                                   @NonNull ImageView ivBack,
                                   @NonNull ImageView ivOriginal,
                                   @NonNull ConstraintLayout llFunction,
                                   @NonNull TextView tvSend,
                                   @NonNull View viewSel,
                                   @NonNull InterceptViewPager vpPreview) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivOriginal = ivOriginal;
        this.llFunction = llFunction;
        this.tvSend = tvSend;
        this.viewSel = viewSel;
        this.vpPreview = vpPreview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is always false; a non-null parent only shapes the root's layout params,
        // and attaching happens below.
        View root = inflater.inflate(R.layout.activity_preview, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPreviewBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that was not found.
        int id;
        missingId:
        {
            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_original;
            ImageView ivOriginal = rootView.findViewById(id);
            if (ivOriginal == null) {
                break missingId;
            }

            id = R.id.ll_function;
            ConstraintLayout llFunction = rootView.findViewById(id);
            if (llFunction == null) {
                break missingId;
            }

            id = R.id.tv_send;
            TextView tvSend = rootView.findViewById(id);
            if (tvSend == null) {
                break missingId;
            }

            id = R.id.view_sel;
            // Declared as plain View, so a view of any class with id view_sel satisfies this
            // lookup.
            View viewSel = rootView.findViewById(id);
            if (viewSel == null) {
                break missingId;
            }

            id = R.id.vp_preview;
            InterceptViewPager vpPreview = rootView.findViewById(id);
            if (vpPreview == null) {
                break missingId;
            }

            // This cast fails with ClassCastException if the layout's root is not a
            // RelativeLayout.
            return new ActivityPreviewBinding((RelativeLayout) rootView, ivBack, ivOriginal, llFunction,
                    tvSend, viewSel, vpPreview);
        }
        // If iv_back and iv_original are found but ll_function is missing, id is R.id.ll_function
        // here, giving a message that ends in a name of the form package:id/ll_function; later ids
        // are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
