/*
 * Binds the item_report_upload_me layout: a FrameLayout root with an AppCompatImageView and an
 * ImageView. Both inflate overloads end in bind. bind looks up the two children by id,
 * iv_img_delete first, and returns the holder only when both exist. The ImageView uses the same id
 * and field name, iv_item_report_upload and ivItemReportUpload, as in ItemReportEmptyMeBinding.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class ItemReportUploadMeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as AppCompatImageView, so the view with this id must be that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatImageView ivImgDelete;

  @NonNull
  public final ImageView ivItemReportUpload;

  private ItemReportUploadMeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivImgDelete, @NonNull ImageView ivItemReportUpload) {
    this.rootView = rootView;
    this.ivImgDelete = ivImgDelete;
    this.ivItemReportUpload = ivItemReportUpload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportUploadMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportUploadMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the FrameLayout root; addView runs only when
    // attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.item_report_upload_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportUploadMeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // If iv_img_delete is missing, the search stops there and iv_item_report_upload is never
    // looked up; the message names iv_img_delete.
    missingId: {
      id = R.id.iv_img_delete;
      AppCompatImageView ivImgDelete = rootView.findViewById(id);
      if (ivImgDelete == null) {
        break missingId;
      }

      id = R.id.iv_item_report_upload;
      ImageView ivItemReportUpload = rootView.findViewById(id);
      if (ivItemReportUpload == null) {
        break missingId;
      }

      // Both children were found, so the root is cast to FrameLayout and the holder is returned.
      return new ItemReportUploadMeBinding((FrameLayout) rootView, ivImgDelete, ivItemReportUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
