/*
 * Wraps the view tree of the activity_task_detail_set layout and gives typed references to eleven
 * of its child views plus the root. Callers get an instance from either inflate overload, which
 * inflates the layout and hands the result to bind, or by calling bind on a tree that already
 * exists. bind looks up every required id under the root and reaches the private constructor only
 * after all lookups succeed, so each public field of an instance is non-null. The object holds no
 * other state and does not change after construction.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityTaskDetailSetBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns this same view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDelayTaskDetail;

  @NonNull
  public final AppCompatImageView ivDelayDesc;

  @NonNull
  public final ConstraintLayout llNetworkNotAvailable;

  @NonNull
  public final RecyclerView rcvDelayDevice;

  @NonNull
  public final TitleBar tbTaskDetailTitle;

  @NonNull
  public final AppCompatTextView tvDelayDesc;

  @NonNull
  public final AppCompatTextView tvDelayDevice;

  @NonNull
  public final AppCompatTextView tvMessageDesc;

  @NonNull
  public final AppCompatTextView tvMessageRetry;

  @NonNull
  public final AppCompatTextView tvMessageTitle;

  @NonNull
  public final AppCompatTextView tvNoData;

  /**
   * Private, so bind is the only path that creates an instance; it stores the references as given,
   * with no further checks.
   */
  private ActivityTaskDetailSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDelayTaskDetail, @NonNull AppCompatImageView ivDelayDesc,
      @NonNull ConstraintLayout llNetworkNotAvailable, @NonNull RecyclerView rcvDelayDevice,
      @NonNull TitleBar tbTaskDetailTitle, @NonNull AppCompatTextView tvDelayDesc,
      @NonNull AppCompatTextView tvDelayDevice, @NonNull AppCompatTextView tvMessageDesc,
      @NonNull AppCompatTextView tvMessageRetry, @NonNull AppCompatTextView tvMessageTitle,
      @NonNull AppCompatTextView tvNoData) {
    this.rootView = rootView;
    this.clDelayTaskDetail = clDelayTaskDetail;
    this.ivDelayDesc = ivDelayDesc;
    this.llNetworkNotAvailable = llNetworkNotAvailable;
    this.rcvDelayDevice = rcvDelayDevice;
    this.tbTaskDetailTitle = tbTaskDetailTitle;
    this.tvDelayDesc = tvDelayDesc;
    this.tvDelayDevice = tvDelayDevice;
    this.tvMessageDesc = tvMessageDesc;
    this.tvMessageRetry = tvMessageRetry;
    this.tvMessageTitle = tvMessageTitle;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout params are generated for
   * the root and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivityTaskDetailSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskDetailSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachToRoot
    // is always false; that way the returned view is the layout root itself, which bind expects,
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_task_detail_set, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be this layout's ConstraintLayout root: each id is searched with
   * findViewById over rootView and its descendants, and the cast to ConstraintLayout comes only
   * after every lookup succeeds, so a root of another type that holds all the ids fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityTaskDetailSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before the lookup, so later lookups are skipped once one fails; for
    // example, if tv_delay_desc is absent, id equals R.id.tv_delay_desc at the break and the views
    // from tv_delay_device on are never searched.
    missingId: {
      id = R.id.cl_delay_task_detail;
      ConstraintLayout clDelayTaskDetail = rootView.findViewById(id);
      if (clDelayTaskDetail == null) {
        break missingId;
      }

      id = R.id.iv_delay_desc;
      AppCompatImageView ivDelayDesc = rootView.findViewById(id);
      if (ivDelayDesc == null) {
        break missingId;
      }

      id = R.id.ll_network_not_available;
      ConstraintLayout llNetworkNotAvailable = rootView.findViewById(id);
      if (llNetworkNotAvailable == null) {
        break missingId;
      }

      id = R.id.rcv_delay_device;
      RecyclerView rcvDelayDevice = rootView.findViewById(id);
      if (rcvDelayDevice == null) {
        break missingId;
      }

      id = R.id.tb_task_detail_title;
      TitleBar tbTaskDetailTitle = rootView.findViewById(id);
      if (tbTaskDetailTitle == null) {
        break missingId;
      }

      id = R.id.tv_delay_desc;
      AppCompatTextView tvDelayDesc = rootView.findViewById(id);
      if (tvDelayDesc == null) {
        break missingId;
      }

      id = R.id.tv_delay_device;
      AppCompatTextView tvDelayDevice = rootView.findViewById(id);
      if (tvDelayDevice == null) {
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

      id = R.id.tv_no_data;
      AppCompatTextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      return new ActivityTaskDetailSetBinding((ConstraintLayout) rootView, clDelayTaskDetail,
          ivDelayDesc, llNetworkNotAvailable, rcvDelayDevice, tbTaskDetailTitle, tvDelayDesc,
          tvDelayDevice, tvMessageDesc, tvMessageRetry, tvMessageTitle, tvNoData);
    }
    // Turns the numeric id into its full resource name, in the package:type/entry form, for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
