/*
 * Maps the activity_command_manage layout to typed fields: inflate builds the view tree and passes
 * its root to bind, which finds the list and the title bar by id and only then calls the private
 * constructor. A binding therefore exists only when both views were found, so its fields are never
 * null.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityCommandManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rcvCommandList;

  @NonNull
  public final TitleBar tbCommandManage;

  private ActivityCommandManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rcvCommandList, @NonNull TitleBar tbCommandManage) {
    this.rootView = rootView;
    this.rcvCommandList = rcvCommandList;
    this.tbCommandManage = tbCommandManage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommandManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommandManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root; a non-null parent only
    // supplies that root's layout params.
    View root = inflater.inflate(R.layout.activity_command_manage, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommandManageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rcv_command_list;
      RecyclerView rcvCommandList = rootView.findViewById(id);
      if (rcvCommandList == null) {
        break missingId;
      }

      id = R.id.tb_command_manage;
      TitleBar tbCommandManage = rootView.findViewById(id);
      if (tbCommandManage == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, such as the root of
      // another layout.
      return new ActivityCommandManageBinding((ConstraintLayout) rootView, rcvCommandList,
          tbCommandManage);
    }
    // getResourceName gives the package:type/entry form, so a missing title bar yields a message
    // ending in id/tb_command_manage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
