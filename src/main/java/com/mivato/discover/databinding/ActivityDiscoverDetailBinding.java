/*
 * Binds the discover detail layout to typed fields. Its ConstraintLayout root holds a WebView, a
 * title bar, a loading panel with an image and a progress bar, and an error panel with an image
 * and text. inflate creates the tree and passes it to bind, which resolves all eight children by
 * id and throws a NullPointerException naming the first one it cannot find. Callers reach the
 * panels and the WebView through the public fields; nothing in this class changes their
 * visibility.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.discover.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityDiscoverDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clErrorContainer;

  @NonNull
  public final ConstraintLayout clLoadingContainer;

  @NonNull
  public final AppCompatImageView ivErrorImage;

  @NonNull
  public final AppCompatImageView ivLoadingImage;

  @NonNull
  public final ProgressBar pbLoadingProgress;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvErrorText;

  @NonNull
  public final WebView webView;

  private ActivityDiscoverDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clErrorContainer, @NonNull ConstraintLayout clLoadingContainer,
      @NonNull AppCompatImageView ivErrorImage, @NonNull AppCompatImageView ivLoadingImage,
      @NonNull ProgressBar pbLoadingProgress, @NonNull TitleBar titleBar,
      @NonNull AppCompatTextView tvErrorText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.clErrorContainer = clErrorContainer;
    this.clLoadingContainer = clLoadingContainer;
    this.ivErrorImage = ivErrorImage;
    this.ivLoadingImage = ivLoadingImage;
    this.pbLoadingProgress = pbLoadingProgress;
    this.titleBar = titleBar;
    this.tvErrorText = tvErrorText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiscoverDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiscoverDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the inflated root as the return
    // value instead of the parent. A null parent with attachToParent true throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_discover_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiscoverDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The eight lookups run in sequence, and the first null breaks out of the block, so later
    // views are never searched. The order only decides which view gets named when several are
    // missing.
    missingId: {
      id = R.id.cl_error_container;
      ConstraintLayout clErrorContainer = rootView.findViewById(id);
      if (clErrorContainer == null) {
        break missingId;
      }

      id = R.id.cl_loading_container;
      ConstraintLayout clLoadingContainer = rootView.findViewById(id);
      if (clLoadingContainer == null) {
        break missingId;
      }

      id = R.id.iv_error_image;
      AppCompatImageView ivErrorImage = rootView.findViewById(id);
      if (ivErrorImage == null) {
        break missingId;
      }

      id = R.id.iv_loading_image;
      AppCompatImageView ivLoadingImage = rootView.findViewById(id);
      if (ivLoadingImage == null) {
        break missingId;
      }

      id = R.id.pb_loading_progress;
      ProgressBar pbLoadingProgress = rootView.findViewById(id);
      if (pbLoadingProgress == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_error_text;
      AppCompatTextView tvErrorText = rootView.findViewById(id);
      if (tvErrorText == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's top element must be one, or this
      // throws ClassCastException.
      return new ActivityDiscoverDetailBinding((ConstraintLayout) rootView, clErrorContainer,
          clLoadingContainer, ivErrorImage, ivLoadingImage, pbLoadingProgress, titleBar,
          tvErrorText, webView);
    }
    // getResourceName turns the numeric id back into its full resource name, so a missing web view
    // is reported by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
