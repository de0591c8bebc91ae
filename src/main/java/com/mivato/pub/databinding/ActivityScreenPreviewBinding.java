/*
 * Keeps direct references to the nine required views of the activity_screen_preview layout under a
 * FrameLayout root: a ViewPager, a RecyclerView, three ImageViews, two TextViews, a LinearLayout
 * and a FrameLayout. Callers obtain it through inflate, which builds the tree and passes it to
 * bind, or through bind on an already inflated tree. bind looks each ID up in a fixed order. It
 * constructs the binding only when all nine were found; otherwise it throws, naming the first
 * missing ID.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.mivato.pub.R;

/**
 * All view fields are public and final and set once in the private constructor, so a binding's
 * references never change after bind returns.
 */
public final class ActivityScreenPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPreviewStatusHeight;

  @NonNull
  public final ImageView ivMediaSelectorPreviewButtonSelect;

  @NonNull
  public final ImageView ivMediaSelectorPreviewTopSelect;

  @NonNull
  public final ImageView ivPreviewBack;

  @NonNull
  public final LinearLayout llMediaSelectorPreviewOperation;

  @NonNull
  public final RecyclerView rvPreviewThumbnail;

  @NonNull
  public final TextView tvMediaSelectorPreviewOriginal;

  @NonNull
  public final TextView tvPreviewSubmit;

  /**
   * Typed as androidx.viewpager ViewPager, not ViewPager2 as in the report photo preview binding,
   * so the view under vp_preview_container must be a ViewPager.
   */
  @NonNull
  public final ViewPager vpPreviewContainer;

  /**
   * Arguments are stored as passed; bind only calls this after checking each one against null.
   */
  private ActivityScreenPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flPreviewStatusHeight,
      @NonNull ImageView ivMediaSelectorPreviewButtonSelect,
      @NonNull ImageView ivMediaSelectorPreviewTopSelect, @NonNull ImageView ivPreviewBack,
      @NonNull LinearLayout llMediaSelectorPreviewOperation,
      @NonNull RecyclerView rvPreviewThumbnail,
      @NonNull TextView tvMediaSelectorPreviewOriginal, @NonNull TextView tvPreviewSubmit,
      @NonNull ViewPager vpPreviewContainer) {
    this.rootView = rootView;
    this.flPreviewStatusHeight = flPreviewStatusHeight;
    this.ivMediaSelectorPreviewButtonSelect = ivMediaSelectorPreviewButtonSelect;
    this.ivMediaSelectorPreviewTopSelect = ivMediaSelectorPreviewTopSelect;
    this.ivPreviewBack = ivPreviewBack;
    this.llMediaSelectorPreviewOperation = llMediaSelectorPreviewOperation;
    this.rvPreviewThumbnail = rvPreviewThumbnail;
    this.tvMediaSelectorPreviewOriginal = tvMediaSelectorPreviewOriginal;
    this.tvPreviewSubmit = tvPreviewSubmit;
    this.vpPreviewContainer = vpPreviewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout root; with attachToRoot true
    // the inflater would return the parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_screen_preview, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor and reaches the throw with id still
    // set to the ID that was not found.
    missingId: {
      id = R.id.fl_preview_status_height;
      FrameLayout flPreviewStatusHeight = rootView.findViewById(id);
      if (flPreviewStatusHeight == null) {
        break missingId;
      }

      id = R.id.iv_media_selector_preview_button_select;
      ImageView ivMediaSelectorPreviewButtonSelect = rootView.findViewById(id);
      if (ivMediaSelectorPreviewButtonSelect == null) {
        break missingId;
      }

      id = R.id.iv_media_selector_preview_top_select;
      ImageView ivMediaSelectorPreviewTopSelect = rootView.findViewById(id);
      if (ivMediaSelectorPreviewTopSelect == null) {
        break missingId;
      }

      id = R.id.iv_preview_back;
      ImageView ivPreviewBack = rootView.findViewById(id);
      if (ivPreviewBack == null) {
        break missingId;
      }

      id = R.id.ll_media_selector_preview_operation;
      LinearLayout llMediaSelectorPreviewOperation = rootView.findViewById(id);
      if (llMediaSelectorPreviewOperation == null) {
        break missingId;
      }

      id = R.id.rv_preview_thumbnail;
      RecyclerView rvPreviewThumbnail = rootView.findViewById(id);
      if (rvPreviewThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_media_selector_preview_original;
      TextView tvMediaSelectorPreviewOriginal = rootView.findViewById(id);
      if (tvMediaSelectorPreviewOriginal == null) {
        break missingId;
      }

      id = R.id.tv_preview_submit;
      TextView tvPreviewSubmit = rootView.findViewById(id);
      if (tvPreviewSubmit == null) {
        break missingId;
      }

      id = R.id.vp_preview_container;
      ViewPager vpPreviewContainer = rootView.findViewById(id);
      if (vpPreviewContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if bind was handed a root that is not a FrameLayout.
      return new ActivityScreenPreviewBinding((FrameLayout) rootView, flPreviewStatusHeight,
          ivMediaSelectorPreviewButtonSelect, ivMediaSelectorPreviewTopSelect, ivPreviewBack,
          llMediaSelectorPreviewOperation, rvPreviewThumbnail, tvMediaSelectorPreviewOriginal,
          tvPreviewSubmit, vpPreviewContainer);
    }
    // getResourceName maps the ID to its full name, so a missing thumbnail list reports a name
    // ending in id/rv_preview_thumbnail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
