/*
 * Turns the activity_preview_me layout into typed references to five views under a RelativeLayout
 * root. Both inflate overloads inflate the layout and pass the root to bind. bind resolves the IDs
 * in a fixed order and calls the private constructor only when all five are found; otherwise it
 * throws, naming the first ID that is absent.
 */
package com.mivato.me.databinding;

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
import androidx.viewpager.widget.ViewPager;

import com.mivato.me.R;

public final class ActivityPreviewMeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout llFunction;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final View viewSel;

  @NonNull
  public final ViewPager vpPreview;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the stored references can
   * be null.
   */
  private ActivityPreviewMeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout llFunction, @NonNull TextView tvSend, @NonNull View viewSel,
      @NonNull ViewPager vpPreview) {
    this.rootView = rootView;
    this.ivBack = ivBack;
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
  public static ActivityPreviewMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens below and needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_preview_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewMeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // The order of the lookups decides which ID is reported. If both view_sel and vp_preview are
    // missing, only view_sel appears in the message.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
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
      // Typed as a plain View, so any widget carrying this ID satisfies the lookup. Only its
      // presence is checked.
      View viewSel = rootView.findViewById(id);
      if (viewSel == null) {
        break missingId;
      }

      id = R.id.vp_preview;
      ViewPager vpPreview = rootView.findViewById(id);
      if (vpPreview == null) {
        break missingId;
      }

      // The RelativeLayout cast fails with ClassCastException if the layout's top element is a
      // different type.
      return new ActivityPreviewMeBinding((RelativeLayout) rootView, ivBack, llFunction, tvSend,
          viewSel, vpPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
