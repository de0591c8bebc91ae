/*
 * Binds the activity_task_name_set layout to three typed child references plus its
 * ConstraintLayout root. inflate builds the tree and calls bind, which finds
 * tb_command_name_title, tv_command_name_desc and tv_command_name_title in that order and either
 * returns a complete instance or throws naming the first absent id. tvCommandNameDesc is typed
 * ClearAbleEditText, unlike the AppCompatTextView title beside it.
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
import com.mivato.conversation.view.widget.ClearAbleEditText;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityTaskNameSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBar tbCommandNameTitle;

  /**
   * Looked up from tv_command_name_desc; the layout element must be a ClearAbleEditText or a
   * subclass, or the assignment from findViewById in bind fails with ClassCastException.
   */
  @NonNull
  public final ClearAbleEditText tvCommandNameDesc;

  @NonNull
  public final AppCompatTextView tvCommandNameTitle;

  private ActivityTaskNameSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBar tbCommandNameTitle, @NonNull ClearAbleEditText tvCommandNameDesc,
      @NonNull AppCompatTextView tvCommandNameTitle) {
    this.rootView = rootView;
    this.tbCommandNameTitle = tbCommandNameTitle;
    this.tvCommandNameDesc = tvCommandNameDesc;
    this.tvCommandNameTitle = tvCommandNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskNameSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskNameSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root that bind casts; any
    // requested attachment follows as a separate addView on a parent that must be non-null.
    View root = inflater.inflate(R.layout.activity_task_name_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskNameSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With three lookups in this order, whichever of the three ids is missing first is the only
    // one reported.
    missingId: {
      id = R.id.tb_command_name_title;
      TitleBar tbCommandNameTitle = rootView.findViewById(id);
      if (tbCommandNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_command_name_desc;
      ClearAbleEditText tvCommandNameDesc = rootView.findViewById(id);
      if (tvCommandNameDesc == null) {
        break missingId;
      }

      id = R.id.tv_command_name_title;
      AppCompatTextView tvCommandNameTitle = rootView.findViewById(id);
      if (tvCommandNameTitle == null) {
        break missingId;
      }

      return new ActivityTaskNameSetBinding((ConstraintLayout) rootView, tbCommandNameTitle,
          tvCommandNameDesc, tvCommandNameTitle);
    }
    // Converts the id captured at the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
