/*
 * Keeps direct references to the eight required views of the activity_web layout under a
 * ConstraintLayout root: a WebView, the project's TitleBar, a ProgressBar, two ConstraintLayouts,
 * two AppCompatImageViews and an AppCompatTextView. inflate builds the tree and hands it to bind.
 * bind checks all eight IDs before constructing the binding and throws on the first one that is
 * missing.
 */
package com.mivato.pub.databinding;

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

import com.mivato.pub.R;
import com.mivato.pub.view.widget.TitleBar;

/**
 * Fields are final and only set by the private constructor, which bind calls once every lookup has
 * succeeded.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clErrorContainer;

  @NonNull
  public final ConstraintLayout clLoadingContainer;

  /**
   * Must be an AppCompatImageView or a subclass; a plain ImageView under iv_error_image fails the
   * cast in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ivErrorImage;

  @NonNull
  public final AppCompatImageView ivLoadingImage;

  @NonNull
  public final ProgressBar pbLoadingProgress;

  /**
   * The view under title_bar must be the project's TitleBar type, or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvErrorText;

  /**
   * Plain android.webkit.WebView; any subclass found under web_view is accepted.
   */
  @NonNull
  public final WebView webView;

  private ActivityWebBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, which bind needs; the parent,
    // if given, only supplies layout parameters until the explicit addView below.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so on a break it names the first absent view, for example
    // cl_loading_container when the error container exists but the loading one does not.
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

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new ActivityWebBinding((ConstraintLayout) rootView, clErrorContainer,
          clLoadingContainer, ivErrorImage, ivLoadingImage, pbLoadingProgress, titleBar,
          tvErrorText, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
