/*
 * Holds typed references to the views of the activity_group_command_add layout: three condition
 * and frequency containers, the frequency icon and label, six condition text views, a swipeable
 * task list and a title bar. inflate builds the tree unattached, optionally adds it to a parent,
 * then hands the root to bind. bind checks each required id in turn and either returns a fully
 * populated binding or throws, naming the first id it could not find.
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

public final class ActivityGroupCommandAddBinding implements ViewBinding {
  /**
   * Every public field is this view or one of its descendants, because bind finds them all with
   * rootView.findViewById.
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
   * Typed as SwipeRecyclerView, while ActivityGroupCommandNotEditBinding binds the same
   * rcv_task_list id as a plain RecyclerView.
   */
  @NonNull
  public final SwipeRecyclerView rcvTaskList;

  @NonNull
  public final TitleBar tbCommandAdd;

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
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityGroupCommandAddBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clConditionDetail, @NonNull ConstraintLayout clConditionRole,
      @NonNull ConstraintLayout clFrequencySet, @NonNull AppCompatImageView ivFrequencySet,
      @NonNull SwipeRecyclerView rcvTaskList, @NonNull TitleBar tbCommandAdd,
      @NonNull AppCompatTextView tvConditionAction, @NonNull AppCompatTextView tvConditionDetailDesc,
      @NonNull AppCompatTextView tvConditionDetailName, @NonNull AppCompatTextView tvConditionName,
      @NonNull AppCompatTextView tvConditionRoleDesc, @NonNull AppCompatTextView tvConditionRoleName,
      @NonNull TextView tvFrequencySet) {
    this.rootView = rootView;
    this.clConditionDetail = clConditionDetail;
    this.clConditionRole = clConditionRole;
    this.clFrequencySet = clFrequencySet;
    this.ivFrequencySet = ivFrequencySet;
    this.rcvTaskList = rcvTaskList;
    this.tbCommandAdd = tbCommandAdd;
    this.tvConditionAction = tvConditionAction;
    this.tvConditionDetailDesc = tvConditionDetailDesc;
    this.tvConditionDetailName = tvConditionDetailName;
    this.tvConditionName = tvConditionName;
    this.tvConditionRoleDesc = tvConditionRoleDesc;
    this.tvConditionRoleName = tvConditionRoleName;
    this.tvFrequencySet = tvFrequencySet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupCommandAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupCommandAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root rather than parent; a non-null
    // parent still supplies that root's layout params.
    View root = inflater.inflate(R.layout.activity_group_command_add, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, since addView is called on it without
      // a check; the root goes after parent's existing children.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order matters only for the error: if cl_condition_role and tv_frequency_set are both
   * absent, the lookup for cl_condition_role runs first, so that is the id reported.
   */
  @NonNull
  public static ActivityGroupCommandAddBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break leaves this labeled block, skipping the return and reaching the throw with id still
    // set to the failed lookup.
    missingId: {
      id = R.id.cl_condition_detail;
      // findViewById searches rootView and its descendants and returns null when nothing has the
      // id; a match of another class fails with ClassCastException on assignment instead.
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
      SwipeRecyclerView rcvTaskList = rootView.findViewById(id);
      if (rcvTaskList == null) {
        break missingId;
      }

      id = R.id.tb_command_add;
      TitleBar tbCommandAdd = rootView.findViewById(id);
      if (tbCommandAdd == null) {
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

      // Reached only after all thirteen lookups succeed; throws ClassCastException if rootView is
      // not a LinearLayout.
      return new ActivityGroupCommandAddBinding((LinearLayout) rootView, clConditionDetail,
          clConditionRole, clFrequencySet, ivFrequencySet, rcvTaskList, tbCommandAdd,
          tvConditionAction, tvConditionDetailDesc, tvConditionDetailName, tvConditionName,
          tvConditionRoleDesc, tvConditionRoleName, tvFrequencySet);
    }
    // getResourceName yields the package:type/entry form, so a missing tv_condition_name gives a
    // message ending in id/tv_condition_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so both inflate overloads pass it straight to their callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
