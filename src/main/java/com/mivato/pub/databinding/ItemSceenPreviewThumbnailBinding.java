/*
 * Binds the item_sceen_preview_thumbnail layout, a FrameLayout root holding two image views, to
 * typed fields. inflate creates the tree, and bind resolves both image views by id before building
 * the instance; if either is missing, it throws with that id's resource name instead.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;

public final class ItemSceenPreviewThumbnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivItemPreviewImg;

  @NonNull
  public final ImageView ivItemPreviewImgBg;

  private ItemSceenPreviewThumbnailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivItemPreviewImg, @NonNull ImageView ivItemPreviewImgBg) {
    this.rootView = rootView;
    this.ivItemPreviewImg = ivItemPreviewImg;
    this.ivItemPreviewImgBg = ivItemPreviewImgBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceenPreviewThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceenPreviewThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below when attachToParent is
    // true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sceen_preview_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceenPreviewThumbnailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // The image is looked up before its background, so if both are missing the message names
    // iv_item_preview_img.
    missingId: {
      id = R.id.iv_item_preview_img;
      ImageView ivItemPreviewImg = rootView.findViewById(id);
      if (ivItemPreviewImg == null) {
        break missingId;
      }

      id = R.id.iv_item_preview_img_bg;
      ImageView ivItemPreviewImgBg = rootView.findViewById(id);
      if (ivItemPreviewImgBg == null) {
        break missingId;
      }

      // Both image views must be found before this cast is reached; a root that is not a
      // FrameLayout then throws ClassCastException.
      return new ItemSceenPreviewThumbnailBinding((FrameLayout) rootView, ivItemPreviewImg,
          ivItemPreviewImgBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
