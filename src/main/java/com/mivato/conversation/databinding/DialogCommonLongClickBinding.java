/*
 * Binds the dialog_common_long_click layout, which has a ConstraintLayout root and one required
 * text view. Either inflate overload inflates the layout and passes it to bind, which finds
 * tv_command_long_click under the root and builds the instance, or throws naming that id if it is
 * absent.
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

public final class DialogCommonLongClickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvCommandLongClick;

  private DialogCommonLongClickBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvCommandLongClick) {
    this.rootView = rootView;
    this.tvCommandLongClick = tvCommandLongClick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonLongClickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonLongClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not the parent, is returned because attachToRoot is false; a requested
    // attachment happens afterwards, on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.dialog_common_long_click, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonLongClickBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left by break only when the single lookup fails, so id always holds
    // R.id.tv_command_long_click when the code after the block runs.
    missingId: {
      id = R.id.tv_command_long_click;
      AppCompatTextView tvCommandLongClick = rootView.findViewById(id);
      if (tvCommandLongClick == null) {
        break missingId;
      }

      // The cast to ConstraintLayout follows the lookup, so a root of another type that contains
      // the view fails here with ClassCastException.
      return new DialogCommonLongClickBinding((ConstraintLayout) rootView, tvCommandLongClick);
    }
    // The missing id's resource name goes into the exception message thrown on the next line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
