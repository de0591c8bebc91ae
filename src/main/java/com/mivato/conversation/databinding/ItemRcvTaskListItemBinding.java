/*
 * Inflates or binds the item_rcv_task_list_item layout. It exposes an image view and a text view,
 * plus the root as both getRoot and clTaskListItem. Inflation goes through bind, which takes the
 * root itself as the container instead of looking it up by id. It then resolves the two remaining
 * ids and throws with the name of the first one missing.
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
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class ItemRcvTaskListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView. Bind assigns the root here instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout clTaskListItem;

  @NonNull
  public final AppCompatImageView ivTaskSelectSrc;

  @NonNull
  public final AppCompatTextView tvItemTaskListName;

  /**
   * Only bind calls this, passing the root cast to ConstraintLayout for both the first and second
   * arguments.
   */
  private ItemRcvTaskListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTaskListItem, @NonNull AppCompatImageView ivTaskSelectSrc,
      @NonNull AppCompatTextView tvItemTaskListName) {
    this.rootView = rootView;
    this.clTaskListItem = clTaskListItem;
    this.ivTaskSelectSrc = ivTaskSelectSrc;
    this.tvItemTaskListName = tvItemTaskListName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvTaskListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvTaskListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the item root. A non-null parent still supplies its
    // layout parameters.
    View root = inflater.inflate(R.layout.item_rcv_task_list_item, parent, false);
    // Attaching is manual. A true flag with a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvTaskListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a ConstraintLayout throws
      // ClassCastException even when both ids exist.
      ConstraintLayout clTaskListItem = (ConstraintLayout) rootView;

      // If iv_task_select_src is missing, id keeps R.id.iv_task_select_src. The message then names
      // that resource even if tv_item_task_list_name is also absent.
      id = R.id.iv_task_select_src;
      AppCompatImageView ivTaskSelectSrc = rootView.findViewById(id);
      if (ivTaskSelectSrc == null) {
        break missingId;
      }

      id = R.id.tv_item_task_list_name;
      AppCompatTextView tvItemTaskListName = rootView.findViewById(id);
      if (tvItemTaskListName == null) {
        break missingId;
      }

      return new ItemRcvTaskListItemBinding((ConstraintLayout) rootView, clTaskListItem,
          ivTaskSelectSrc, tvItemTaskListName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
