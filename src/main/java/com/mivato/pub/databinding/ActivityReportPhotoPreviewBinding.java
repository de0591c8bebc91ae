/*
 * Keeps direct references to the three required views of the activity_report_photo_preview layout:
 * two ImageViews and a ViewPager2 under a FrameLayout root. inflate builds the view tree and hands
 * it to bind. bind looks up each view by ID and either returns a binding with every field set or
 * throws, so no instance ever holds a null view.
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
import androidx.viewpager2.widget.ViewPager2;

import com.mivato.pub.R;

/**
 * 图片预览 Activity ViewBinding
 */
public final class ActivityReportPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivReportPhotoPreviewBack;

  @NonNull
  public final ImageView ivReportPhotoPreviewDelete;

  @NonNull
  public final ViewPager2 vp2ReportPhotoPreview;

  private ActivityReportPhotoPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivReportPhotoPreviewBack, @NonNull ImageView ivReportPhotoPreviewDelete,
      @NonNull ViewPager2 vp2ReportPhotoPreview) {
    this.rootView = rootView;
    this.ivReportPhotoPreviewBack = ivReportPhotoPreviewBack;
    this.ivReportPhotoPreviewDelete = ivReportPhotoPreviewDelete;
    this.vp2ReportPhotoPreview = vp2ReportPhotoPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, not the parent,
    // which means bind searches the right tree; the parent, if any, only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_report_photo_preview, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportPhotoPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID last tried, so after a break it names the first view that was not
    // found.
    missingId: {
      id = R.id.iv_report_photo_preview_back;
      ImageView ivReportPhotoPreviewBack = rootView.findViewById(id);
      if (ivReportPhotoPreviewBack == null) {
        break missingId;
      }

      id = R.id.iv_report_photo_preview_delete;
      ImageView ivReportPhotoPreviewDelete = rootView.findViewById(id);
      if (ivReportPhotoPreviewDelete == null) {
        break missingId;
      }

      id = R.id.vp2_report_photo_preview;
      ViewPager2 vp2ReportPhotoPreview = rootView.findViewById(id);
      if (vp2ReportPhotoPreview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, even when all three views were
      // found.
      return new ActivityReportPhotoPreviewBinding((FrameLayout) rootView, ivReportPhotoPreviewBack,
          ivReportPhotoPreviewDelete, vp2ReportPhotoPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
