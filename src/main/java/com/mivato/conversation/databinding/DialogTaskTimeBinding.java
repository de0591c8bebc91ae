/*
 * Gives typed access to the dialog_task_time layout: three groups labelled one, two and three,
 * each with a ConstraintLayout, an ImageView and a TextView, plus a cancel TextView and a
 * placeholder View, all under a LinearLayout root. Inflating always goes through bind, which
 * requires all eleven children and throws naming the first one that is missing. The private
 * constructor only stores the views, so every public field is non-null once a binding exists.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class DialogTaskTimeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as the layout's LinearLayout
   * root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clTimeOne;

  @NonNull
  public final ConstraintLayout clTimeThree;

  @NonNull
  public final ConstraintLayout clTimeTwo;

  @NonNull
  public final ImageView ivTimeOne;

  @NonNull
  public final ImageView ivTimeThree;

  @NonNull
  public final ImageView ivTimeTwo;

  @NonNull
  public final TextView tvTimeCancel;

  @NonNull
  public final TextView tvTimeOne;

  @NonNull
  public final TextView tvTimeThree;

  @NonNull
  public final TextView tvTimeTwo;

  @NonNull
  public final View vVisitingPlaceholder;

  /**
   * Private, so the only way to get an instance is bind, after each of the eleven lookups has
   * succeeded.
   */
  private DialogTaskTimeBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTimeOne, @NonNull ConstraintLayout clTimeThree,
      @NonNull ConstraintLayout clTimeTwo, @NonNull ImageView ivTimeOne,
      @NonNull ImageView ivTimeThree, @NonNull ImageView ivTimeTwo, @NonNull TextView tvTimeCancel,
      @NonNull TextView tvTimeOne, @NonNull TextView tvTimeThree, @NonNull TextView tvTimeTwo,
      @NonNull View vVisitingPlaceholder) {
    this.rootView = rootView;
    this.clTimeOne = clTimeOne;
    this.clTimeThree = clTimeThree;
    this.clTimeTwo = clTimeTwo;
    this.ivTimeOne = ivTimeOne;
    this.ivTimeThree = ivTimeThree;
    this.ivTimeTwo = ivTimeTwo;
    this.tvTimeCancel = tvTimeCancel;
    this.tvTimeOne = tvTimeOne;
    this.tvTimeThree = tvTimeThree;
    this.tvTimeTwo = tvTimeTwo;
    this.vVisitingPlaceholder = vVisitingPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind receives the layout's root and not the parent.
    // Attaching is done by hand afterwards, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_task_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskTimeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Lookups run in the fixed order below: one, three, two for the layouts, then the images in
    // the same order, then cancel and the texts. If cl_time_two and iv_time_one are both missing,
    // the error names cl_time_two, because it is checked first.
    missingId: {
      id = R.id.cl_time_one;
      ConstraintLayout clTimeOne = rootView.findViewById(id);
      if (clTimeOne == null) {
        break missingId;
      }

      id = R.id.cl_time_three;
      ConstraintLayout clTimeThree = rootView.findViewById(id);
      if (clTimeThree == null) {
        break missingId;
      }

      id = R.id.cl_time_two;
      ConstraintLayout clTimeTwo = rootView.findViewById(id);
      if (clTimeTwo == null) {
        break missingId;
      }

      id = R.id.iv_time_one;
      ImageView ivTimeOne = rootView.findViewById(id);
      if (ivTimeOne == null) {
        break missingId;
      }

      id = R.id.iv_time_three;
      ImageView ivTimeThree = rootView.findViewById(id);
      if (ivTimeThree == null) {
        break missingId;
      }

      id = R.id.iv_time_two;
      ImageView ivTimeTwo = rootView.findViewById(id);
      if (ivTimeTwo == null) {
        break missingId;
      }

      // The cancel text sits between the image group and the text group, so a missing
      // tv_time_cancel is reported before any missing tv_time_* of the three rows.
      id = R.id.tv_time_cancel;
      TextView tvTimeCancel = rootView.findViewById(id);
      if (tvTimeCancel == null) {
        break missingId;
      }

      id = R.id.tv_time_one;
      TextView tvTimeOne = rootView.findViewById(id);
      if (tvTimeOne == null) {
        break missingId;
      }

      id = R.id.tv_time_three;
      TextView tvTimeThree = rootView.findViewById(id);
      if (tvTimeThree == null) {
        break missingId;
      }

      id = R.id.tv_time_two;
      TextView tvTimeTwo = rootView.findViewById(id);
      if (tvTimeTwo == null) {
        break missingId;
      }

      id = R.id.v_visiting_placeholder;
      View vVisitingPlaceholder = rootView.findViewById(id);
      if (vVisitingPlaceholder == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. A root that is not a LinearLayout then
      // throws ClassCastException instead of the missing-view error.
      return new DialogTaskTimeBinding((LinearLayout) rootView, clTimeOne, clTimeThree, clTimeTwo,
          ivTimeOne, ivTimeThree, ivTimeTwo, tvTimeCancel, tvTimeOne, tvTimeThree, tvTimeTwo,
          vVisitingPlaceholder);
    }
    // id still holds the value that caused the break, so its resource name identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
