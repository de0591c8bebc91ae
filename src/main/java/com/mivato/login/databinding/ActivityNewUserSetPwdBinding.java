/*
 * Gives typed access to the views of the activity_new_user_set_pwd layout, including a TitleBar
 * from another package. The inflate overloads build the layout and pass its root to bind, and bind
 * can also take a root inflated elsewhere. bind looks up seven children by id and builds an
 * instance only when all were found. Otherwise it throws, naming the first missing id.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.login.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityNewUserSetPwdBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts its argument to LinearLayout, so any other root type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnComplete;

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

  /**
   * Typed as plain View, so a widget of any class carrying view_pwd_divider satisfies the lookup.
   */
  @NonNull
  public final View viewPwdDivider;

  private ActivityNewUserSetPwdBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnComplete, @NonNull EditText etPwd, @NonNull ImageView ivClearPwd,
      @NonNull ImageView ivPwd, @NonNull ImageView ivShowPwd, @NonNull TitleBar titleBar,
      @NonNull View viewPwdDivider) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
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
  public static ActivityNewUserSetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewUserSetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below, so parent only supplies layout parameters. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_new_user_set_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewUserSetPwdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so that, after a break, it still holds the id that was not
    // found.
    missingId: {
      id = R.id.btn_complete;
      Button btnComplete = rootView.findViewById(id);
      if (btnComplete == null) {
        break missingId;
      }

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
      // The result is cast to TitleBar on assignment. A view with this id but of another type
      // therefore throws ClassCastException instead of taking the missing-id path.
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_pwd_divider;
      View viewPwdDivider = rootView.findViewById(id);
      if (viewPwdDivider == null) {
        break missingId;
      }

      return new ActivityNewUserSetPwdBinding((LinearLayout) rootView, btnComplete, etPwd,
          ivClearPwd, ivPwd, ivShowPwd, titleBar, viewPwdDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
