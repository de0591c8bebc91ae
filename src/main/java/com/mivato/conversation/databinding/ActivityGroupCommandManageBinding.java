/*
 * Binds the activity_group_command_manage layout: a FrameLayout, a title bar and a
 * SegmentTabLayout from the com.flyco.tablayout library, under a ConstraintLayout root. inflate
 * creates the tree unattached, optionally adds it to a parent and passes the root to bind, which
 * returns a binding only when all three views are found.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.flyco.tablayout.SegmentTabLayout;
import com.mivato.conversation.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityGroupCommandManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final TitleBar tbGroupCommandManage;

  @NonNull
  public final SegmentTabLayout tlGroupCommandManage;

  private ActivityGroupCommandManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull TitleBar tbGroupCommandManage,
      @NonNull SegmentTabLayout tlGroupCommandManage) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.tbGroupCommandManage = tbGroupCommandManage;
    this.tlGroupCommandManage = tlGroupCommandManage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupCommandManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupCommandManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root; a non-null parent only
    // supplies its layout params.
    View root = inflater.inflate(R.layout.activity_group_command_manage, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks fl_container, tb_group_command_manage and tl_group_command_manage in that order and
   * reports only the first one missing.
   */
  @NonNull
  public static ActivityGroupCommandManageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.tb_group_command_manage;
      TitleBar tbGroupCommandManage = rootView.findViewById(id);
      if (tbGroupCommandManage == null) {
        break missingId;
      }

      id = R.id.tl_group_command_manage;
      SegmentTabLayout tlGroupCommandManage = rootView.findViewById(id);
      if (tlGroupCommandManage == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityGroupCommandManageBinding((ConstraintLayout) rootView, flContainer,
          tbGroupCommandManage, tlGroupCommandManage);
    }
    // getResourceName yields the package:type/entry form, giving a message ending in
    // id/fl_container when the FrameLayout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
