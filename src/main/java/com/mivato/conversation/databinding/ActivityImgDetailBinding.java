/*
 * Gathers the views of the activity_img_detail layout into one object of final, typed references.
 * The one-argument inflate calls the three-argument inflate, which inflates the layout, attaches
 * it if asked and hands the root to bind. bind can also be called alone on a root already inflated
 * from this layout. It finds eight views by id under the root in a fixed order and builds the
 * binding only if all are present; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.mivato.conversation.R;

public final class ActivityImgDetailBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, which narrows ViewBinding's View return type to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field is set once by the constructor and points at the live view in the
     * inflated tree.
     */
    @NonNull
    public final ConstraintLayout clLongPressDialog;

    @NonNull
    public final View gradient;

    @NonNull
    public final AppCompatImageView ivBackImg;

    @NonNull
    public final AppCompatImageView ivResendImg;

    @NonNull
    public final AppCompatImageView ivSaveImg;

    @NonNull
    public final AppCompatImageView ivShareImg;

    @NonNull
    public final AppCompatTextView tvCancelText;

    @NonNull
    public final ViewPager2 vpImgContainer;

    private ActivityImgDetailBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ConstraintLayout clLongPressDialog,
                                     @NonNull View gradient,
                                     @NonNull AppCompatImageView ivBackImg,
                                     @NonNull AppCompatImageView ivResendImg,
                                     @NonNull AppCompatImageView ivSaveImg,
                                     @NonNull AppCompatImageView ivShareImg,
                                     @NonNull AppCompatTextView tvCancelText,
                                     @NonNull ViewPager2 vpImgContainer) {
        this.rootView = rootView;
        this.clLongPressDialog = clLongPressDialog;
        this.gradient = gradient;
        this.ivBackImg = ivBackImg;
        this.ivResendImg = ivResendImg;
        this.ivSaveImg = ivSaveImg;
        this.ivShareImg = ivShareImg;
        this.tvCancelText = tvCancelText;
        this.vpImgContainer = vpImgContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImgDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImgDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // attachToRoot is always false; a non-null parent is still used by the inflater to build
        // the root's layout params, and attaching is done by the next step.
        View root = inflater.inflate(R.layout.activity_img_detail, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImgDetailBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that was not found.
        int id;
        missingId:
        {
            id = R.id.cl_long_press_dialog;
            // findViewById searches the root and its descendants; its generic result is cast to
            // this variable's type, so a view with this id but another class throws
            // ClassCastException rather than being reported missing.
            ConstraintLayout clLongPressDialog = rootView.findViewById(id);
            if (clLongPressDialog == null) {
                break missingId;
            }

            id = R.id.gradient;
            View gradient = rootView.findViewById(id);
            if (gradient == null) {
                break missingId;
            }

            id = R.id.iv_back_img;
            AppCompatImageView ivBackImg = rootView.findViewById(id);
            if (ivBackImg == null) {
                break missingId;
            }

            id = R.id.iv_resend_img;
            AppCompatImageView ivResendImg = rootView.findViewById(id);
            if (ivResendImg == null) {
                break missingId;
            }

            id = R.id.iv_save_img;
            AppCompatImageView ivSaveImg = rootView.findViewById(id);
            if (ivSaveImg == null) {
                break missingId;
            }

            id = R.id.iv_share_img;
            AppCompatImageView ivShareImg = rootView.findViewById(id);
            if (ivShareImg == null) {
                break missingId;
            }

            id = R.id.tv_cancel_text;
            AppCompatTextView tvCancelText = rootView.findViewById(id);
            if (tvCancelText == null) {
                break missingId;
            }

            id = R.id.vp_img_container;
            ViewPager2 vpImgContainer = rootView.findViewById(id);
            if (vpImgContainer == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout, or this cast throws ClassCastException
            // even after all eight lookups succeeded.
            return new ActivityImgDetailBinding((ConstraintLayout) rootView, clLongPressDialog, gradient,
                    ivBackImg, ivResendImg, ivSaveImg, ivShareImg, tvCancelText, vpImgContainer);
        }
        // Reached only by a break. If the first two lookups succeed and iv_back_img is absent, id
        // still holds R.id.iv_back_img, and this yields a name of the form package:id/iv_back_img.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
