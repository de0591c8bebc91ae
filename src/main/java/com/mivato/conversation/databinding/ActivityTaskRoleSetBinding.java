/*
 * Binds the activity_task_role_set layout: nine child views plus the ConstraintLayout root,
 * reached through inflate and then bind, or through bind alone on an existing tree. bind resolves
 * the ids one after another and calls the private constructor only when all nine resolve, so no
 * public field of an instance is null. tb_command_name_title is the same resource id the task name
 * binding uses, so each of the two layouts needs its own view with that id.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityTaskRoleSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRoleGroup;

  @NonNull
  public final ConstraintLayout clRoleMyself;

  /**
   * ivTimeGroup and ivTimeNormal are typed as plain ImageView, so the layout may use any ImageView
   * subclass for them.
   */
  @NonNull
  public final ImageView ivTimeGroup;

  @NonNull
  public final ImageView ivTimeNormal;

  @NonNull
  public final TitleBar tbCommandNameTitle;

  @NonNull
  public final AppCompatTextView tvConditionDetailDesc;

  @NonNull
  public final AppCompatTextView tvConditionDetailName;

  @NonNull
  public final AppCompatTextView tvConditionGroupDesc;

  @NonNull
  public final AppCompatTextView tvConditionGroupName;

  /**
   * Private; bind is the only caller and passes references it has already checked for null.
   */
  private ActivityTaskRoleSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoleGroup, @NonNull ConstraintLayout clRoleMyself,
      @NonNull ImageView ivTimeGroup, @NonNull ImageView ivTimeNormal,
      @NonNull TitleBar tbCommandNameTitle, @NonNull AppCompatTextView tvConditionDetailDesc,
      @NonNull AppCompatTextView tvConditionDetailName,
      @NonNull AppCompatTextView tvConditionGroupDesc,
      @NonNull AppCompatTextView tvConditionGroupName) {
    this.rootView = rootView;
    this.clRoleGroup = clRoleGroup;
    this.clRoleMyself = clRoleMyself;
    this.ivTimeGroup = ivTimeGroup;
    this.ivTimeNormal = ivTimeNormal;
    this.tbCommandNameTitle = tbCommandNameTitle;
    this.tvConditionDetailDesc = tvConditionDetailDesc;
    this.tvConditionDetailName = tvConditionDetailName;
    this.tvConditionGroupDesc = tvConditionGroupDesc;
    this.tvConditionGroupName = tvConditionGroupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskRoleSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskRoleSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that match it; attachToRoot stays
    // false, so the return value is the layout root itself, as bind requires.
    View root = inflater.inflate(R.layout.activity_task_role_set, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskRoleSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // findViewById searches rootView and all its descendants and returns the first match, so if
    // two views shared an id only one would be bound. If cl_role_myself is missing, id is
    // R.id.cl_role_myself at the break and the seven lookups after it are skipped.
    missingId: {
      id = R.id.cl_role_group;
      ConstraintLayout clRoleGroup = rootView.findViewById(id);
      if (clRoleGroup == null) {
        break missingId;
      }

      id = R.id.cl_role_myself;
      ConstraintLayout clRoleMyself = rootView.findViewById(id);
      if (clRoleMyself == null) {
        break missingId;
      }

      id = R.id.iv_time_group;
      ImageView ivTimeGroup = rootView.findViewById(id);
      if (ivTimeGroup == null) {
        break missingId;
      }

      id = R.id.iv_time_normal;
      ImageView ivTimeNormal = rootView.findViewById(id);
      if (ivTimeNormal == null) {
        break missingId;
      }

      id = R.id.tb_command_name_title;
      TitleBar tbCommandNameTitle = rootView.findViewById(id);
      if (tbCommandNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_condition_detail_desc;
      AppCompatTextView tvConditionDetailDesc = rootView.findViewById(id);
      if (tvConditionDetailDesc == null) {
        break missingId;
      }

      id = R.id.tv_condition_detail_name;
      AppCompatTextView tvConditionDetailName = rootView.findViewById(id);
      if (tvConditionDetailName == null) {
        break missingId;
      }

      id = R.id.tv_condition_group_desc;
      AppCompatTextView tvConditionGroupDesc = rootView.findViewById(id);
      if (tvConditionGroupDesc == null) {
        break missingId;
      }

      id = R.id.tv_condition_group_name;
      AppCompatTextView tvConditionGroupName = rootView.findViewById(id);
      if (tvConditionGroupName == null) {
        break missingId;
      }

      // The cast runs after every lookup, so a root that holds all the ids but is not a
      // ConstraintLayout fails here with ClassCastException.
      return new ActivityTaskRoleSetBinding((ConstraintLayout) rootView, clRoleGroup, clRoleMyself,
          ivTimeGroup, ivTimeNormal, tbCommandNameTitle, tvConditionDetailDesc,
          tvConditionDetailName, tvConditionGroupDesc, tvConditionGroupName);
    }
    // The resource name of the first missing id becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
