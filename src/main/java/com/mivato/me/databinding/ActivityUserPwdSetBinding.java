/*
 * Turns the activity_user_pwd_set layout into typed references to six views under a LinearLayout
 * root. Both inflate overloads create the tree and pass the root to bind. bind resolves the views
 * in order and constructs the binding only when all of them are found. The binding keeps final
 * references and never looks a view up again.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityUserPwdSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ImageView ivClearPwd;

  @NonNull
  public final ImageView ivPwd;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final View viewPwdDivider;

  private ActivityUserPwdSetBinding(@NonNull LinearLayout rootView, @NonNull EditText etPwd,
      @NonNull ImageView ivClearPwd, @NonNull ImageView ivPwd, @NonNull ImageView ivShowPwd,
      @NonNull TitleBar titleBar, @NonNull View viewPwdDivider) {
    this.rootView = rootView;
    this.etPwd = etPwd;
    this.ivClearPwd = ivClearPwd;
    this.ivPwd = ivPwd;
    this.ivShowPwd = ivShowPwd;
    this.titleBar = titleBar;
    this.viewPwdDivider = viewPwdDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserPwdSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserPwdSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params; attaching is done explicitly and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_pwd_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserPwdSetBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // The lookup order decides the report. With iv_pwd and title_bar both missing, the break
    // happens at iv_pwd, so title_bar is never checked and the message names iv_pwd.
    missingId: {
      id = R.id.et_pwd;
      EditText etPwd = rootView.findViewById(id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.iv_clear_pwd;
      ImageView ivClearPwd = rootView.findViewById(id);
      if (ivClearPwd == null) {
        break missingId;
      }

      id = R.id.iv_pwd;
      ImageView ivPwd = rootView.findViewById(id);
      if (ivPwd == null) {
        break missingId;
      }

      id = R.id.iv_show_pwd;
      ImageView ivShowPwd = rootView.findViewById(id);
      if (ivShowPwd == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // A view with this ID that is not a TitleBar throws ClassCastException here instead of
      // producing the missing-view message.
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_pwd_divider;
      View viewPwdDivider = rootView.findViewById(id);
      if (viewPwdDivider == null) {
        break missingId;
      }

      // The unchecked LinearLayout cast throws ClassCastException if the layout's top element
      // changes type.
      return new ActivityUserPwdSetBinding((LinearLayout) rootView, etPwd, ivClearPwd, ivPwd,
          ivShowPwd, titleBar, viewPwdDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
