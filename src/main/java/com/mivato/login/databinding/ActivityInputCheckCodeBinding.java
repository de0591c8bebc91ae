/*
 * Binds the activity_input_check_code layout to six typed views plus its LinearLayout root:
 * inflate turns the layout into a view tree and passes the root to bind, which looks up each view
 * in field order. The first lookup that returns null stops the search and raises a
 * NullPointerException naming that id, so later views are not checked and only one missing id is
 * ever reported.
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

public final class ActivityInputCheckCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aaa;

  @NonNull
  public final Button btnResend;

  /**
   * Typed as PwdEditText, so the view with id et_check_code must be that widget or a subclass;
   * otherwise the generic findViewById result throws ClassCastException at assignment.
   */
  @NonNull
  public final PwdEditText etCheckCode;

  @NonNull
  public final LinearLayout llCountDown;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvPhoneNumber;

  private ActivityInputCheckCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView aaa,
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
  public static ActivityInputCheckCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputCheckCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root that bind expects, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_input_check_code, parent, false);
    // addView needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputCheckCodeBinding bind(@NonNull View rootView) {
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

      // All six views are non-null here, matching the @NonNull fields; the root is cast to
      // LinearLayout.
      return new ActivityInputCheckCodeBinding((LinearLayout) rootView, aaa, btnResend, etCheckCode,
          llCountDown, tvCountDown, tvPhoneNumber);
    }
    // Reached only through a break, so id is the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
