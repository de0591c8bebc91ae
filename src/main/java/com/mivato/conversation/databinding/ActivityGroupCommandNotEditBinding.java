/*
 * Binds the activity_group_command_not_edit layout to typed fields: three condition and frequency
 * containers, the frequency icon and label, six condition text views, a task list, a task-delete
 * text view and a title bar. inflate builds the tree unattached, optionally adds it to a parent
 * and passes the root to bind. bind resolves fourteen ids one by one, stopping at the first
 * missing one to throw with its name; otherwise it returns a binding with every field set. Its
 * fields match those of ActivityGroupCommandEditBinding, except that rcvTaskList is a plain
 * RecyclerView instead of a SwipeRecyclerView.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityGroupCommandNotEditBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout; all public fields were found under it, so each is the
   * root or one of its descendants.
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
   * Declared as RecyclerView, so any view at rcv_task_list that is a RecyclerView or a subclass of
   * it passes the check in bind.
   */
  @NonNull
  public final RecyclerView rcvTaskList;

  /**
   * Named tbCommandEdit and bound to tb_command_edit, the same field and id names the edit binding
   * uses.
   */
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

  @NonNull
  public final AppCompatTextView tvTaskDelete;

  /**
   * Private; only bind calls it, once all fourteen lookups have returned views.
   */
  private ActivityGroupCommandNotEditBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clConditionDetail, @NonNull ConstraintLayout clConditionRole,
      @NonNull ConstraintLayout clFrequencySet, @NonNull AppCompatImageView ivFrequencySet,
      @NonNull RecyclerView rcvTaskList, @NonNull TitleBar tbCommandEdit,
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
  public static ActivityGroupCommandNotEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent layout params and is not attached, so the caller attaches
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupCommandNotEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root, not parent; a non-null
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_group_command_not_edit, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException, since addView is
      // called without a check; the root is appended after parent's existing children.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The fixed lookup order picks the reported id when several are missing: with both
   * iv_frequency_set and tv_condition_name absent, iv_frequency_set is checked fourth and is the
   * one named.
   */
  @NonNull
  public static ActivityGroupCommandNotEditBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break skips the return and reaches the throw with id still set to the failed lookup.
    missingId: {
      id = R.id.cl_condition_detail;
      // findViewById searches rootView and its descendants, giving null when no view has the id; a
      // view of a different class with that id raises ClassCastException on assignment.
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
      RecyclerView rcvTaskList = rootView.findViewById(id);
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

      // Reached only when every lookup succeeded; throws ClassCastException if rootView is not a
      // LinearLayout.
      return new ActivityGroupCommandNotEditBinding((LinearLayout) rootView, clConditionDetail,
          clConditionRole, clFrequencySet, ivFrequencySet, rcvTaskList, tbCommandEdit,
          tvConditionAction, tvConditionDetailDesc, tvConditionDetailName, tvConditionName,
          tvConditionRoleDesc, tvConditionRoleName, tvFrequencySet, tvTaskDelete);
    }
    // getResourceName gives the package:type/entry form, so a missing tv_task_delete produces a
    // message ending in id/tv_task_delete.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so both inflate overloads let it propagate to their callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
