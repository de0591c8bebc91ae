/*
 * Binds the fragment_all_cmd_list layout, whose ConstraintLayout root holds one required
 * RecyclerView. inflate builds the tree and defers to bind, which either returns the binding or
 * throws NullPointerException naming the missing list id.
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

public final class FragmentAllCmdListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Uses the same id, rcv_common_command_list, as FragmentCommonCmdListBinding. Each binding
   * searches only within its own root, so the two do not clash.
   */
  @NonNull
  public final RecyclerView rcvCommonCommandList;

  private FragmentAllCmdListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rcvCommonCommandList) {
    this.rootView = rootView;
    this.rcvCommonCommandList = rcvCommonCommandList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllCmdListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllCmdListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind gets this layout's root; attaching with a null parent
    // would throw at addView.
    View root = inflater.inflate(R.layout.fragment_all_cmd_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllCmdListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // With a single lookup, a failure here can only name rcv_common_command_list.
    missingId: {
      id = R.id.rcv_common_command_list;
      RecyclerView rcvCommonCommandList = rootView.findViewById(id);
      if (rcvCommonCommandList == null) {
        break missingId;
      }

      // The root cast happens after the lookup, so a missing list is reported before a wrong root
      // type would throw ClassCastException.
      return new FragmentAllCmdListBinding((ConstraintLayout) rootView, rcvCommonCommandList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
