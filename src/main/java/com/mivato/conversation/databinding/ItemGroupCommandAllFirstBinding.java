/*
 * Binds the item_group_command_all_first layout, a ConstraintLayout root holding two
 * AppCompatImageViews and an AppCompatTextView. inflate creates the tree and passes it to bind,
 * which finds each child by id and throws if any is absent. The root also serves as
 * clFirstContainer, so that field and getRoot return the same object.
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

public final class ItemGroupCommandAllFirstBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root itself, not to a child; see bind.
   */
  @NonNull
  public final ConstraintLayout clFirstContainer;

  @NonNull
  public final AppCompatImageView ivCommandExpand;

  @NonNull
  public final AppCompatImageView ivCommandHead;

  @NonNull
  public final AppCompatTextView tvCommandName;

  /**
   * Private; bind passes the root twice, once as rootView and once as clFirstContainer.
   */
  private ItemGroupCommandAllFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFirstContainer, @NonNull AppCompatImageView ivCommandExpand,
      @NonNull AppCompatImageView ivCommandHead, @NonNull AppCompatTextView tvCommandName) {
    this.rootView = rootView;
    this.clFirstContainer = clFirstContainer;
    this.ivCommandExpand = ivCommandExpand;
    this.ivCommandHead = ivCommandHead;
    this.tvCommandName = tvCommandName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupCommandAllFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupCommandAllFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the item root for bind; the parent only provides
    // LayoutParams.
    View root = inflater.inflate(R.layout.item_group_command_all_first, parent, false);
    // addView is called on the parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupCommandAllFirstBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // No lookup is needed because the container is the root view; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout clFirstContainer = (ConstraintLayout) rootView;

      id = R.id.iv_command_expand;
      AppCompatImageView ivCommandExpand = rootView.findViewById(id);
      if (ivCommandExpand == null) {
        break missingId;
      }

      id = R.id.iv_command_head;
      AppCompatImageView ivCommandHead = rootView.findViewById(id);
      if (ivCommandHead == null) {
        break missingId;
      }

      id = R.id.tv_command_name;
      AppCompatTextView tvCommandName = rootView.findViewById(id);
      if (tvCommandName == null) {
        break missingId;
      }

      return new ItemGroupCommandAllFirstBinding((ConstraintLayout) rootView, clFirstContainer,
          ivCommandExpand, ivCommandHead, tvCommandName);
    }
    // Runs only after a break, naming the first missing id in the order expand, head, name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
