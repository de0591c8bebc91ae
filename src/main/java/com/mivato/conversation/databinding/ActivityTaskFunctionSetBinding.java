/*
 * Binds the activity_task_function_set layout: either inflate overload inflates it and passes the
 * root to bind, which resolves six child views by id and builds an instance holding them along
 * with the root. The constructor is private and bind reaches it only after every lookup returns a
 * view, so all public fields of an instance are non-null. ll_network_not_available,
 * tv_message_desc, tv_message_retry and tv_message_title are the same resource ids the task detail
 * binding looks up, so each of the two layouts must define its own views with those ids.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityTaskFunctionSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout llNetworkNotAvailable;

  @NonNull
  public final RecyclerView rcvTaskList;

  @NonNull
  public final TitleBar tbTaskFunctionTitle;

  @NonNull
  public final AppCompatTextView tvMessageDesc;

  @NonNull
  public final AppCompatTextView tvMessageRetry;

  @NonNull
  public final AppCompatTextView tvMessageTitle;

  /**
   * Only called from bind, with each argument already checked for null.
   */
  private ActivityTaskFunctionSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout llNetworkNotAvailable, @NonNull RecyclerView rcvTaskList,
      @NonNull TitleBar tbTaskFunctionTitle, @NonNull AppCompatTextView tvMessageDesc,
      @NonNull AppCompatTextView tvMessageRetry, @NonNull AppCompatTextView tvMessageTitle) {
    this.rootView = rootView;
    this.llNetworkNotAvailable = llNetworkNotAvailable;
    this.rcvTaskList = rcvTaskList;
    this.tbTaskFunctionTitle = tbTaskFunctionTitle;
    this.tvMessageDesc = tvMessageDesc;
    this.tvMessageRetry = tvMessageRetry;
    this.tvMessageTitle = tvMessageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskFunctionSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attach; the returned root is left for the caller to place
    // in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskFunctionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the returned view is the layout
    // root that bind expects; the parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_task_function_set, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskFunctionSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookup order is fixed: if both rcv_task_list and tv_message_title are missing, the error
    // names rcv_task_list, because the break happens at the first failing step.
    missingId: {
      id = R.id.ll_network_not_available;
      ConstraintLayout llNetworkNotAvailable = rootView.findViewById(id);
      if (llNetworkNotAvailable == null) {
        break missingId;
      }

      id = R.id.rcv_task_list;
      RecyclerView rcvTaskList = rootView.findViewById(id);
      if (rcvTaskList == null) {
        break missingId;
      }

      id = R.id.tb_task_function_title;
      TitleBar tbTaskFunctionTitle = rootView.findViewById(id);
      if (tbTaskFunctionTitle == null) {
        break missingId;
      }

      id = R.id.tv_message_desc;
      AppCompatTextView tvMessageDesc = rootView.findViewById(id);
      if (tvMessageDesc == null) {
        break missingId;
      }

      id = R.id.tv_message_retry;
      AppCompatTextView tvMessageRetry = rootView.findViewById(id);
      if (tvMessageRetry == null) {
        break missingId;
      }

      id = R.id.tv_message_title;
      AppCompatTextView tvMessageTitle = rootView.findViewById(id);
      if (tvMessageTitle == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new ActivityTaskFunctionSetBinding((ConstraintLayout) rootView, llNetworkNotAvailable,
          rcvTaskList, tbTaskFunctionTitle, tvMessageDesc, tvMessageRetry, tvMessageTitle);
    }
    // getResourceName gives the full name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
