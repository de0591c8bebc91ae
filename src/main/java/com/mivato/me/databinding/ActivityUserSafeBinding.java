/*
 * Turns the activity_user_safe layout into typed references to four views under a LinearLayout
 * root. Both inflate overloads inflate the layout and pass the root to bind. bind checks the four
 * IDs in order and either constructs the binding or throws a NullPointerException naming the first
 * one that is absent.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityUserSafeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSetPwd;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvSetPwd;

  /**
   * Private, so every instance is built by bind with arguments that have already passed the null
   * checks.
   */
  private ActivityUserSafeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSetPwd, @NonNull TitleBar titleBar,
      @NonNull TextView tvPhoneNumber, @NonNull TextView tvSetPwd) {
    this.rootView = rootView;
    this.llSetPwd = llSetPwd;
    this.titleBar = titleBar;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvSetPwd = tvSetPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSafeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSafeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
    View root = inflater.inflate(R.layout.activity_user_safe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSafeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // id is set before each lookup so the break carries the failing ID out of the block. If only
    // tv_set_pwd is missing, the three earlier lookups succeed and the message names tv_set_pwd.
    missingId: {
      id = R.id.ll_set_pwd;
      LinearLayout llSetPwd = rootView.findViewById(id);
      if (llSetPwd == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = rootView.findViewById(id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_set_pwd;
      TextView tvSetPwd = rootView.findViewById(id);
      if (tvSetPwd == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even though all four
      // child views were found.
      return new ActivityUserSafeBinding((LinearLayout) rootView, llSetPwd, titleBar,
          tvPhoneNumber, tvSetPwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
