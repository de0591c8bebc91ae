/*
 * Binds the activity_test layout, whose root is itself the FrameLayout exposed as
 * flFragmentContainer, so the binding needs no child lookups and both getRoot and that field
 * return the same view.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFragmentContainer;

  private ActivityTestBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flFragmentContainer) {
    this.rootView = rootView;
    this.flFragmentContainer = flFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated FrameLayout is what reaches bind; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // There is no id search here; the only check is on the argument itself, which throws with the
    // message "rootView" for null input.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the container itself; a root that is not a FrameLayout fails here with
    // ClassCastException.
    FrameLayout flFragmentContainer = (FrameLayout) rootView;

    return new ActivityTestBinding((FrameLayout) rootView, flFragmentContainer);
  }
}
