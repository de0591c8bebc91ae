/*
 * Gives typed access to the activity_splash layout, whose ConstraintLayout root holds an ImageView
 * and a RoundCornerLayout. The inflate overloads pass the inflated root to bind. bind looks up
 * both children by id and builds an instance only when neither is missing.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.login.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout. bind casts to that type, so a root of another class throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLauncher;

  @NonNull
  public final RoundCornerLayout rclLauncher;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLauncher,
      @NonNull RoundCornerLayout rclLauncher) {
    this.rootView = rootView;
    this.ivLauncher = ivLauncher;
    this.rclLauncher = rclLauncher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so the message after the block names whichever view broke out.
    // For example, it names rcl_launcher when only that view is absent.
    missingId: {
      id = R.id.iv_launcher;
      ImageView ivLauncher = rootView.findViewById(id);
      if (ivLauncher == null) {
        break missingId;
      }

      id = R.id.rcl_launcher;
      RoundCornerLayout rclLauncher = rootView.findViewById(id);
      if (rclLauncher == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, ivLauncher, rclLauncher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
