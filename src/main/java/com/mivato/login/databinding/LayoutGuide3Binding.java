/*
 * Wraps the layout_guide3 resource in a ViewBinding that holds only its RelativeLayout root. Both
 * inflate overloads build the view tree and hand it to bind, which casts and stores it; getRoot
 * returns that same view.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.login.R;

/**
 * 引导界面3
 * 
 */
public final class LayoutGuide3Binding implements ViewBinding {

  /**
   * Set once in the constructor, and bind is the only place that calls it.
   */
  @NonNull

  private final RelativeLayout rootView;

  private LayoutGuide3Binding(
          @NonNull RelativeLayout rootView
  ) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  @NonNull

  public static LayoutGuide3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull

  public static LayoutGuide3Binding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the parent only supplies layout parameters; the view is
    // added below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_guide3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull

  public static LayoutGuide3Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the given view is not a RelativeLayout.
    return new LayoutGuide3Binding(

            (RelativeLayout) rootView

    );
  }
}
