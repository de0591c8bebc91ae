/*
 * Binds the activity_login layout, exposing the login-mode DrawableTextView and the fragment
 * container FrameLayout under a LinearLayout root. Both inflate overloads end in bind, which
 * checks the two ids in order and either builds the binding or throws a NullPointerException
 * naming the missing one.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.DrawableTextView;
import com.mivato.login.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableTextView dtvLoginMode;

  @NonNull
  public final FrameLayout flFragmentContainer;

  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull DrawableTextView dtvLoginMode, @NonNull FrameLayout flFragmentContainer) {
    this.rootView = rootView;
    this.dtvLoginMode = dtvLoginMode;
    this.flFragmentContainer = flFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the view passed to bind is the layout's own root; addView attaches it
    // afterwards when asked, and requires a non-null parent then.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dtv_login_mode;
      DrawableTextView dtvLoginMode = rootView.findViewById(id);
      if (dtvLoginMode == null) {
        break missingId;
      }

      // Example: if dtv_login_mode exists but fl_fragment_container does not, bind breaks with id
      // set to fl_fragment_container's id and the message names it.
      id = R.id.fl_fragment_container;
      FrameLayout flFragmentContainer = rootView.findViewById(id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new ActivityLoginBinding((LinearLayout) rootView, dtvLoginMode, flFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
