/*
 * Binds the fragment_common_cmd_list layout: a RecyclerView for the command list and an
 * empty-state group made of a ConstraintLayout container, an image and a message text, under a
 * ConstraintLayout root. Both inflate overloads create the tree and pass its root to bind. bind
 * checks the container, image, list and message in that order and throws NullPointerException
 * naming the first one absent; otherwise it stores all four through the private constructor.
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

public final class FragmentCommonCmdListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Parent group for the empty-state image and message, exposed so callers can show or hide the
   * empty state as one view.
   */
  @NonNull
  public final ConstraintLayout clEmptyContainer;

  @NonNull
  public final AppCompatImageView ivEmptyView;

  /**
   * Shares its id with the list in FragmentAllCmdListBinding; lookups are confined to this
   * binding's root.
   */
  @NonNull
  public final RecyclerView rcvCommonCommandList;

  @NonNull
  public final AppCompatTextView tvEmptyMessage;

  private FragmentCommonCmdListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clEmptyContainer, @NonNull AppCompatImageView ivEmptyView,
      @NonNull RecyclerView rcvCommonCommandList, @NonNull AppCompatTextView tvEmptyMessage) {
    this.rootView = rootView;
    this.clEmptyContainer = clEmptyContainer;
    this.ivEmptyView = ivEmptyView;
    this.rcvCommonCommandList = rcvCommonCommandList;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonCmdListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonCmdListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached so that bind receives it and not the parent. Attaching
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_common_cmd_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonCmdListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // id tracks the current lookup. If both iv_empty_view and tv_empty_message are missing, the
    // error names iv_empty_view, because it is checked first.
    missingId: {
      id = R.id.cl_empty_container;
      ConstraintLayout clEmptyContainer = rootView.findViewById(id);
      if (clEmptyContainer == null) {
        break missingId;
      }

      id = R.id.iv_empty_view;
      AppCompatImageView ivEmptyView = rootView.findViewById(id);
      if (ivEmptyView == null) {
        break missingId;
      }

      id = R.id.rcv_common_command_list;
      RecyclerView rcvCommonCommandList = rootView.findViewById(id);
      if (rcvCommonCommandList == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      AppCompatTextView tvEmptyMessage = rootView.findViewById(id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a missing child is always reported before a wrong
      // root type.
      return new FragmentCommonCmdListBinding((ConstraintLayout) rootView, clEmptyContainer,
          ivEmptyView, rcvCommonCommandList, tvEmptyMessage);
    }
    // Converts the id left by the failing lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
