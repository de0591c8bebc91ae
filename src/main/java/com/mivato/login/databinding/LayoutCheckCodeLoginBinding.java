/*
 * Gives typed access to the layout_check_code_login layout: TextViews, a Button, a PwdEditText and
 * a nested LinearLayout under a LinearLayout root. The inflate overloads pass the inflated root to
 * bind, which a caller can also use on a root inflated elsewhere. bind looks up the six children
 * by id and builds an instance only when all were found. Otherwise it throws, naming the first
 * missing id.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.login.R;
import com.mivato.login.view.widget.PwdEditText;

public final class LayoutCheckCodeLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aaa;

  @NonNull
  public final Button btnResend;

  @NonNull
  public final PwdEditText etCheckCode;

  @NonNull
  public final LinearLayout llCountDown;

  /**
   * Looked up from the root rather than from llCountDown, so the binding does not require it to
   * sit inside that layout.
   */
  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvPhoneNumber;

  /**
   * aaa, tvCountDown and tvPhoneNumber all share the TextView type. Their order here must match
   * the call in bind, or the fields get the wrong views.
   */
  private LayoutCheckCodeLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView aaa,
      @NonNull Button btnResend, @NonNull PwdEditText etCheckCode,
      @NonNull LinearLayout llCountDown, @NonNull TextView tvCountDown,
      @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.aaa = aaa;
    this.btnResend = btnResend;
    this.etCheckCode = etCheckCode;
    this.llCountDown = llCountDown;
    this.tvCountDown = tvCountDown;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckCodeLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckCodeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach. The root is added below only when attachToParent is true, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_check_code_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCheckCodeLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.aaa;
      TextView aaa = rootView.findViewById(id);
      if (aaa == null) {
        break missingId;
      }

      id = R.id.btn_resend;
      Button btnResend = rootView.findViewById(id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.et_check_code;
      PwdEditText etCheckCode = rootView.findViewById(id);
      if (etCheckCode == null) {
        break missingId;
      }

      id = R.id.ll_count_down;
      LinearLayout llCountDown = rootView.findViewById(id);
      if (llCountDown == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = rootView.findViewById(id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = rootView.findViewById(id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      return new LayoutCheckCodeLoginBinding((LinearLayout) rootView, aaa, btnResend, etCheckCode,
          llCountDown, tvCountDown, tvPhoneNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
