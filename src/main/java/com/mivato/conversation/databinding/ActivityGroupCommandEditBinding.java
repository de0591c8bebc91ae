/*
 * Binds the activity_group_command_edit layout to typed fields: three condition and frequency
 * containers, the frequency icon and label, six condition text views, a swipeable task list, a
 * task-delete text view and a title bar. Both inflate overloads create the tree without attaching
 * it, optionally add it to a parent, and then call bind. bind resolves fourteen ids one after
 * another and builds the binding only when all are present; otherwise it throws with the name of
 * the first absent id. It carries the same views as ActivityGroupCommandAddBinding plus
 * tvTaskDelete, and its title bar field is tbCommandEdit.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.conversation.view.widget.SwipeRecyclerView;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityGroupCommandEditBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, and all the public fields below were found under it, so
   * each is the root or one of its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clConditionDetail;

  @NonNull
  public final ConstraintLayout clConditionRole;

  @NonNull
  public final ConstraintLayout clFrequencySet;

  @NonNull
  public final AppCompatImageView ivFrequencySet;

  /**
   * A SwipeRecyclerView here, while ActivityGroupCommandNotEditBinding binds rcv_task_list as a
   * plain RecyclerView.
   */
  @NonNull
  public final SwipeRecyclerView rcvTaskList;

  @NonNull
  public final TitleBar tbCommandEdit;

  @NonNull
  public final AppCompatTextView tvConditionAction;

  @NonNull
  public final AppCompatTextView tvConditionDetailDesc;

  @NonNull
  public final AppCompatTextView tvConditionDetailName;

  @NonNull
  public final AppCompatTextView tvConditionName;

  @NonNull
  public final AppCompatTextView tvConditionRoleDesc;

  @NonNull
  public final AppCompatTextView tvConditionRoleName;

  @NonNull
  public final TextView tvFrequencySet;

  /**
   * Present in this binding but not in the add binding, which has no tv_task_delete lookup.
   */
  @NonNull
  public final AppCompatTextView tvTaskDelete;

  /**
   * Private; bind is the only caller and passes it fifteen non-null views: the root plus the
   * fourteen it looked up.
   */
  private ActivityGroupCommandEditBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clConditionDetail, @NonNull ConstraintLayout clConditionRole,
      @NonNull ConstraintLayout clFrequencySet, @NonNull AppCompatImageView ivFrequencySet,
      @NonNull SwipeRecyclerView rcvTaskList, @NonNull TitleBar tbCommandEdit,
      @NonNull AppCompatTextView tvConditionAction, @NonNull AppCompatTextView tvConditionDetailDesc,
      @NonNull AppCompatTextView tvConditionDetailName, @NonNull AppCompatTextView tvConditionName,
      @NonNull AppCompatTextView tvConditionRoleDesc, @NonNull AppCompatTextView tvConditionRoleName,
      @NonNull TextView tvFrequencySet, @NonNull AppCompatTextView tvTaskDelete) {
    this.rootView = rootView;
    this.clConditionDetail = clConditionDetail;
    this.clConditionRole = clConditionRole;
    this.clFrequencySet = clFrequencySet;
    this.ivFrequencySet = ivFrequencySet;
    this.rcvTaskList = rcvTaskList;
    this.tbCommandEdit = tbCommandEdit;
    this.tvConditionAction = tvConditionAction;
    this.tvConditionDetailDesc = tvConditionDetailDesc;
    this.tvConditionDetailName = tvConditionDetailName;
    this.tvConditionName = tvConditionName;
    this.tvConditionRoleDesc = tvConditionRoleDesc;
    this.tvConditionRoleName = tvConditionRoleName;
    this.tvFrequencySet = tvFrequencySet;
    this.tvTaskDelete = tvTaskDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupCommandEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupCommandEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root, not parent; parent, if
    // non-null, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_group_command_edit, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException here, since addView is
      // called without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first miss: if tb_command_edit and tv_task_delete
   * are both absent, only tb_command_edit is reported because it is checked sixth.
   */
  @NonNull
  public static ActivityGroupCommandEditBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break jumps past the return to the throw, leaving id set to the lookup that failed.
    missingId: {
      id = R.id.cl_condition_detail;
      ConstraintLayout clConditionDetail = rootView.findViewById(id);
      if (clConditionDetail == null) {
        break missingId;
      }

      id = R.id.cl_condition_role;
      ConstraintLayout clConditionRole = rootView.findViewById(id);
      if (clConditionRole == null) {
        break missingId;
      }

      id = R.id.cl_frequency_set;
      ConstraintLayout clFrequencySet = rootView.findViewById(id);
      if (clFrequencySet == null) {
        break missingId;
      }

      id = R.id.iv_frequency_set;
      AppCompatImageView ivFrequencySet = rootView.findViewById(id);
      if (ivFrequencySet == null) {
        break missingId;
      }

      id = R.id.rcv_task_list;
      // findViewById returns null when neither rootView nor a descendant has the id; a view of
      // another class with that id fails with ClassCastException on assignment.
      SwipeRecyclerView rcvTaskList = rootView.findViewById(id);
      if (rcvTaskList == null) {
        break missingId;
      }

      id = R.id.tb_command_edit;
      TitleBar tbCommandEdit = rootView.findViewById(id);
      if (tbCommandEdit == null) {
        break missingId;
      }

      id = R.id.tv_condition_action;
      AppCompatTextView tvConditionAction = rootView.findViewById(id);
      if (tvConditionAction == null) {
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

      id = R.id.tv_condition_name;
      AppCompatTextView tvConditionName = rootView.findViewById(id);
      if (tvConditionName == null) {
        break missingId;
      }

      id = R.id.tv_condition_role_desc;
      AppCompatTextView tvConditionRoleDesc = rootView.findViewById(id);
      if (tvConditionRoleDesc == null) {
        break missingId;
      }

      id = R.id.tv_condition_role_name;
      AppCompatTextView tvConditionRoleName = rootView.findViewById(id);
      if (tvConditionRoleName == null) {
        break missingId;
      }

      id = R.id.tv_frequency_set;
      TextView tvFrequencySet = rootView.findViewById(id);
      if (tvFrequencySet == null) {
        break missingId;
      }

      id = R.id.tv_task_delete;
      AppCompatTextView tvTaskDelete = rootView.findViewById(id);
      if (tvTaskDelete == null) {
        break missingId;
      }

      // Runs only when all fourteen lookups found a view; the cast throws ClassCastException for a
      // root that is not a LinearLayout.
      return new ActivityGroupCommandEditBinding((LinearLayout) rootView, clConditionDetail,
          clConditionRole, clFrequencySet, ivFrequencySet, rcvTaskList, tbCommandEdit,
          tvConditionAction, tvConditionDetailDesc, tvConditionDetailName, tvConditionName,
          tvConditionRoleDesc, tvConditionRoleName, tvFrequencySet, tvTaskDelete);
    }
    // getResourceName returns the package:type/entry form, so a missing tv_task_delete gives a
    // message ending in id/tv_task_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
