/*
 * Binds the activity_mini_program layout, a FrameLayout root. It contains a status bar area, a
 * title bar with close and more icons and a title text, a MiniProgramView and a CirclePercentView.
 * bind() resolves the seven children in id order and stops at the first absent one, so a returned
 * binding has every field set.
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
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;
import com.mivato.pub.view.widget.CirclePercentView;
import com.mivato.pub.view.widget.MiniProgramView;

public final class ActivityMiniProgramBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound to R.id.cpv_mini_progress, the first id that bind() checks.
   */
  @NonNull
  public final CirclePercentView cpvMiniProgress;

  @NonNull
  public final FrameLayout flH5StatusBar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout llH5TitleBar;

  /**
   * The field name and id differ: miniWebView is bound to R.id.mini_web_view and typed
   * MiniProgramView.
   */
  @NonNull
  public final MiniProgramView miniWebView;

  @NonNull
  public final TextView tvTitle;

  private ActivityMiniProgramBinding(@NonNull FrameLayout rootView,
      @NonNull CirclePercentView cpvMiniProgress, @NonNull FrameLayout flH5StatusBar,
      @NonNull ImageView ivClose, @NonNull ImageView ivMore, @NonNull LinearLayout llH5TitleBar,
      @NonNull MiniProgramView miniWebView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cpvMiniProgress = cpvMiniProgress;
    this.flH5StatusBar = flH5StatusBar;
    this.ivClose = ivClose;
    this.ivMore = ivMore;
    this.llH5TitleBar = llH5TitleBar;
    this.miniWebView = miniWebView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMiniProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment, producing a detached view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMiniProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent false here delays attachment, so the parent only supplies layout
    // params. The branch below adds the view when asked.
    View root = inflater.inflate(R.layout.activity_mini_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMiniProgramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // For example, if the close and more icons are found but ll_h5_title_bar is missing, id holds
    // R.id.ll_h5_title_bar at the break, and mini_web_view and tv_title are never searched.
    missingId: {
      id = R.id.cpv_mini_progress;
      CirclePercentView cpvMiniProgress = rootView.findViewById(id);
      if (cpvMiniProgress == null) {
        break missingId;
      }

      id = R.id.fl_h5_status_bar;
      FrameLayout flH5StatusBar = rootView.findViewById(id);
      if (flH5StatusBar == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ll_h5_title_bar;
      LinearLayout llH5TitleBar = rootView.findViewById(id);
      if (llH5TitleBar == null) {
        break missingId;
      }

      id = R.id.mini_web_view;
      MiniProgramView miniWebView = rootView.findViewById(id);
      if (miniWebView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout. All seven children were found before this point.
      return new ActivityMiniProgramBinding((FrameLayout) rootView, cpvMiniProgress, flH5StatusBar,
          ivClose, ivMore, llH5TitleBar, miniWebView, tvTitle);
    }
    // Only the first absent id is named, even if later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
