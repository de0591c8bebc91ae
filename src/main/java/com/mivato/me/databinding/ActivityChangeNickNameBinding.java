/*
 * Binds the activity_change_nick_name layout to an EditText, a TitleBar and a TextView under a
 * LinearLayout root. inflate creates the tree and forwards it to bind. bind checks et_nickname,
 * then title_bar, then tv_text_num, and throws NullPointerException with the resource name of the
 * first one missing.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityChangeNickNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvTextNum;

  /**
   * Private: only bind constructs it, after all three views are confirmed non-null.
   */
  private ActivityChangeNickNameBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etNickname, @NonNull TitleBar titleBar, @NonNull TextView tvTextNum) {
    this.rootView = rootView;
    this.etNickname = etNickname;
    this.titleBar = titleBar;
    this.tvTextNum = tvTextNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeNickNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout root; parent, if given, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_change_nick_name, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeNickNameBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup exits this block early with id naming the absent view; reaching the
    // return means all three were found.
    missingId: {
      id = R.id.et_nickname;
      EditText etNickname = rootView.findViewById(id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_text_num;
      TextView tvTextNum = rootView.findViewById(id);
      if (tvTextNum == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new ActivityChangeNickNameBinding((LinearLayout) rootView, etNickname, titleBar,
          tvTextNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
