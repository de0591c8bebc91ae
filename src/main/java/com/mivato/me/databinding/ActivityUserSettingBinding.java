/*
 * Holds typed references to the views of the activity_user_setting layout: a RelativeLayout root,
 * a Button, three LinearLayouts and a TitleBar. Both inflate overloads build the view tree and
 * pass its root to bind. bind can also be called directly on a root inflated elsewhere. bind looks
 * each child up by id and returns a holder only when every one is found. If any is absent it
 * throws instead of returning a partial holder.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityUserSettingBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; it is the same object that was passed to
   * bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final LinearLayout llAbove;

  @NonNull
  public final LinearLayout llUserFeedback;

  @NonNull
  public final LinearLayout llUserSafe;

  @NonNull
  public final TitleBar titleBar;

  private ActivityUserSettingBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogout,
      @NonNull LinearLayout llAbove, @NonNull LinearLayout llUserFeedback,
      @NonNull LinearLayout llUserSafe, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.llAbove = llAbove;
    this.llUserFeedback = llUserFeedback;
    this.llUserSafe = llUserSafe;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach false so the root still gets layout params suited to the
    // parent type, while attaching is left to the addView below; the same root then flows into
    // bind either way.
    View root = inflater.inflate(R.layout.activity_user_setting, parent, false);
    // Passing true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Lookups run in field order and id always holds the last id tried. For example, if btn_logout
    // is found but ll_above is not, the block exits with id equal to R.id.ll_above.
    missingId: {
      id = R.id.btn_logout;
      Button btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.ll_above;
      LinearLayout llAbove = rootView.findViewById(id);
      if (llAbove == null) {
        break missingId;
      }

      id = R.id.ll_user_feedback;
      LinearLayout llUserFeedback = rootView.findViewById(id);
      if (llUserFeedback == null) {
        break missingId;
      }

      id = R.id.ll_user_safe;
      LinearLayout llUserSafe = rootView.findViewById(id);
      if (llUserSafe == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast assumes the root view is a RelativeLayout; any other root class fails here with
      // ClassCastException.
      return new ActivityUserSettingBinding((RelativeLayout) rootView, btnLogout, llAbove,
          llUserFeedback, llUserSafe, titleBar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and it throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
