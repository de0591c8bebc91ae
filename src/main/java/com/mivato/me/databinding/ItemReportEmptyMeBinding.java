/*
 * Binds the item_report_empty_me layout, a FrameLayout root with a single ImageView, and exposes
 * both through final fields. inflate creates the tree and hands it to bind. bind either finds the
 * image view by id and returns the holder, or throws a NullPointerException naming that id.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class ItemReportEmptyMeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivItemReportUpload;

  private ItemReportEmptyMeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivItemReportUpload) {
    this.rootView = rootView;
    this.ivItemReportUpload = ivItemReportUpload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportEmptyMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportEmptyMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the FrameLayout root itself; addView then attaches
    // it if asked.
    View root = inflater.inflate(R.layout.item_report_empty_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportEmptyMeBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break here can only mean iv_item_report_upload is absent, so the
    // message always names that view.
    missingId: {
      id = R.id.iv_item_report_upload;
      ImageView ivItemReportUpload = rootView.findViewById(id);
      if (ivItemReportUpload == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ItemReportEmptyMeBinding((FrameLayout) rootView, ivItemReportUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
