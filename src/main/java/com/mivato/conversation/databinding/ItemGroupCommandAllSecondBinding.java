/*
 * Binds the item_group_command_all_second layout, a ConstraintLayout root with two
 * AppCompatTextViews. bind treats the root itself as clSecondContainer and finds both text views
 * by id, throwing when either is absent; inflate builds the tree and feeds it to bind.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class ItemGroupCommandAllSecondBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout clSecondContainer;

  @NonNull
  public final AppCompatTextView tvCommandControl;

  @NonNull
  public final AppCompatTextView tvCommandName;

  private ItemGroupCommandAllSecondBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSecondContainer, @NonNull AppCompatTextView tvCommandControl,
      @NonNull AppCompatTextView tvCommandName) {
    this.rootView = rootView;
    this.clSecondContainer = clSecondContainer;
    this.tvCommandControl = tvCommandControl;
    this.tvCommandName = tvCommandName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupCommandAllSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupCommandAllSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching is left to addView below so that bind
    // receives the item root.
    View root = inflater.inflate(R.layout.item_group_command_all_second, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupCommandAllSecondBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The container is the root, so it is cast rather than looked up; a root of another type
      // throws ClassCastException.
      ConstraintLayout clSecondContainer = (ConstraintLayout) rootView;

      // tv_command_control is checked first, so if both text views are missing the message names
      // it.
      id = R.id.tv_command_control;
      AppCompatTextView tvCommandControl = rootView.findViewById(id);
      if (tvCommandControl == null) {
        break missingId;
      }

      id = R.id.tv_command_name;
      AppCompatTextView tvCommandName = rootView.findViewById(id);
      if (tvCommandName == null) {
        break missingId;
      }

      return new ItemGroupCommandAllSecondBinding((ConstraintLayout) rootView, clSecondContainer,
          tvCommandControl, tvCommandName);
    }
    // Reached only by a break; the message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
