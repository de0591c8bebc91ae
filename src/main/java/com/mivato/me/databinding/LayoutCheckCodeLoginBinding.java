/*
 * Wraps the layout_check_code_login layout in a typed holder. inflate loads the layout and hands
 * the new root to bind. bind looks up six child views by id and passes them, with the root, to the
 * private constructor. Callers reach the children through the public final fields and the root
 * through getRoot. Because bind throws on any absent view, a returned object has every field set.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.PwdEditText;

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

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvPhoneNumber;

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
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckCodeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params come from it. attachToRoot is false
    // and any attaching is done by addView below, so bind always receives this layout's own root.
    View root = inflater.inflate(R.layout.layout_check_code_login, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCheckCodeLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    // Lookups run in this fixed order. If both btn_resend and tv_count_down are absent, the
    // message names btn_resend, the one checked first.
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

      // Reached only when all six lookups succeeded. The cast requires the layout's root to be a
      // LinearLayout, or a ClassCastException is thrown.
      return new LayoutCheckCodeLoginBinding((LinearLayout) rootView, aaa, btnResend, etCheckCode,
          llCountDown, tvCountDown, tvPhoneNumber);
    }
    // id still holds the failed lookup's value, which is turned into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
