/*
 * Binds the dialog_erro layout, whose root is kept as a RoundCornerLayout, and exposes a Button
 * and two TextViews as final fields. inflate builds the view tree and bind pulls out the three
 * children by id. The holder is built only when all three are found. Otherwise bind throws a
 * NullPointerException naming the first absent id.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.me.R;

public final class DialogErroBinding implements ViewBinding {
  /**
   * Root of the layout as cast in bind; getRoot returns it so callers can attach or show the whole
   * tree.
   */
  @NonNull
  private final RoundCornerLayout rootView;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTitle;

  private DialogErroBinding(@NonNull RoundCornerLayout rootView, @NonNull Button btnPositive,
      @NonNull TextView tvMsg, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnPositive = btnPositive;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false whatever the flag, so that inflate returns the root rather than
    // the parent, and it is the root that gets bound.
    View root = inflater.inflate(R.layout.dialog_erro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErroBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Checks btn_positive, then tv_msg, then tv_title; the first null stops the search with id
    // still set to that view's id.
    missingId: {
      id = R.id.btn_positive;
      Button btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = rootView.findViewById(id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reaching here means all three lookups succeeded, so every @NonNull field gets a real view.
      return new DialogErroBinding((RoundCornerLayout) rootView, btnPositive, tvMsg, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
