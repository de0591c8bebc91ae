/*
 * Binds the activity_forget_pwd_input_check_code layout: inflate inflates it and hands the root to
 * bind, which finds the include_input_check_code view, wraps it in a LayoutCheckCodeLoginBinding
 * and casts the root to LinearLayout. If that view is missing, bind throws a NullPointerException
 * naming the resource.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.login.R;

public final class ActivityForgetPwdInputCheckCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCheckCodeLoginBinding includeInputCheckCode;

  private ActivityForgetPwdInputCheckCodeBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutCheckCodeLoginBinding includeInputCheckCode) {
    this.rootView = rootView;
    this.includeInputCheckCode = includeInputCheckCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPwdInputCheckCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPwdInputCheckCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the layout root, not parent; passing
    // parent still lets layout params be built from it.
    View root = inflater.inflate(R.layout.activity_forget_pwd_input_check_code, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPwdInputCheckCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_input_check_code;
      View includeInputCheckCode = rootView.findViewById(id);
      if (includeInputCheckCode == null) {
        break missingId;
      }
      // The included layout gets its own nested binding, so its child views are reached through
      // includeInputCheckCode.
      LayoutCheckCodeLoginBinding binding_includeInputCheckCode = LayoutCheckCodeLoginBinding.bind(includeInputCheckCode);

      return new ActivityForgetPwdInputCheckCodeBinding((LinearLayout) rootView,
          binding_includeInputCheckCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
