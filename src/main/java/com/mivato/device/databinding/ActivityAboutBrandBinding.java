/*
 * Binds the views of the activity_about_brand layout to typed final fields. Callers either inflate
 * the layout through one of the inflate methods or pass an existing view to bind, and both routes
 * end in bind. bind looks up each required child by id in a fixed order and either builds the
 * binding or throws. getRoot returns the root as a LinearLayout, and the public fields give direct
 * access to the image, text, shadow, frame and title views without further lookups.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.ShadowLayout;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityAboutBrandBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivInfo;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final FrameLayout rlRootView;

    @NonNull
    public final ShadowLayout slLogo;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvBrandCompany;

    @NonNull
    public final TextView tvBrandName;

    @NonNull
    public final TextView tvIntroduce;

    /**
     * Private, so instances come only from bind, which passes each view only after finding it in
     * the layout.
     */
    private ActivityAboutBrandBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivInfo, @NonNull ImageView ivLogo,
            @NonNull FrameLayout rlRootView, @NonNull ShadowLayout slLogo,
            @NonNull TitleBar titleBar, @NonNull TextView tvBrandCompany,
            @NonNull TextView tvBrandName, @NonNull TextView tvIntroduce) {
        this.rootView = rootView;
        this.ivInfo = ivInfo;
        this.ivLogo = ivLogo;
        this.rlRootView = rlRootView;
        this.slLogo = slLogo;
        this.titleBar = titleBar;
        this.tvBrandCompany = tvBrandCompany;
        this.tvBrandName = tvBrandName;
        this.tvIntroduce = tvIntroduce;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container.
     */
    @NonNull
    public static ActivityAboutBrandBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBrandBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false and attaches by hand afterwards. With true the inflater would return
        // the parent rather than the layout's own root, and bind needs that root for its lookups
        // and its LinearLayout cast.
        View root = inflater.inflate(R.layout.activity_about_brand, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutBrandBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each lookup stores its id before searching, so breaking out on the first null leaves id
        // naming the view that was not found and skips every later lookup.
        missingId: {
            id = R.id.iv_info;
            ImageView ivInfo = rootView.findViewById(id);
            if (ivInfo == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = rootView.findViewById(id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.rl_root_view;
            FrameLayout rlRootView = rootView.findViewById(id);
            if (rlRootView == null) {
                break missingId;
            }

            id = R.id.sl_logo;
            ShadowLayout slLogo = rootView.findViewById(id);
            if (slLogo == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_brand_company;
            TextView tvBrandCompany = rootView.findViewById(id);
            if (tvBrandCompany == null) {
                break missingId;
            }

            id = R.id.tv_brand_name;
            TextView tvBrandName = rootView.findViewById(id);
            if (tvBrandName == null) {
                break missingId;
            }

            id = R.id.tv_introduce;
            TextView tvIntroduce = rootView.findViewById(id);
            if (tvIntroduce == null) {
                break missingId;
            }

            // The cast needs the passed view to be the layout's LinearLayout root; any other type
            // throws ClassCastException here.
            return new ActivityAboutBrandBinding((LinearLayout) rootView, ivInfo, ivLogo,
                    rlRootView, slLogo, titleBar, tvBrandCompany, tvBrandName, tvIntroduce);
        }
        // Reached only after a break. The numeric id becomes its resource name, so if iv_logo were
        // absent the message would end with that entry's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
