/*
 * Gives typed access to the pending-feature tip layout, whose whole tree is one TextView; inflate
 * creates it and bind wraps it without any child lookups.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.discover.R;

public final class LayoutFunctionDevPendingTipBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LayoutFunctionDevPendingTipBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFunctionDevPendingTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFunctionDevPendingTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that parent only supplies layout params; a null parent with
    // attachToParent true would throw at addView.
    View root = inflater.inflate(R.layout.layout_function_dev_pending_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFunctionDevPendingTipBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null root is rejected here
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a TextView.
    return new LayoutFunctionDevPendingTipBinding((TextView) rootView);
  }
}
