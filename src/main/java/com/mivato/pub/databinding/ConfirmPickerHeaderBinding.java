/*
 * Keeps direct references to the three TextViews of the confirm_picker_header layout under a
 * LinearLayout root. inflate builds that tree and calls bind, which finds confirm_picker_cancel,
 * confirm_picker_ok and confirm_picker_title in that order and throws on the first one missing.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;

/**
 * Instances hold final references only, set once by the private constructor after bind found every
 * view.
 */
public final class ConfirmPickerHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmPickerCancel;

  @NonNull
  public final TextView confirmPickerOk;

  @NonNull
  public final TextView confirmPickerTitle;

  private ConfirmPickerHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirmPickerCancel, @NonNull TextView confirmPickerOk,
      @NonNull TextView confirmPickerTitle) {
    this.rootView = rootView;
    this.confirmPickerCancel = confirmPickerCancel;
    this.confirmPickerOk = confirmPickerOk;
    this.confirmPickerTitle = confirmPickerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmPickerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmPickerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false; the parent only provides
    // layout parameters, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.confirm_picker_header, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmPickerHeaderBinding bind(@NonNull View rootView) {
    int id;
    // If both ok and title are missing, the break happens with id set to confirm_picker_ok, so
    // only that ID is reported.
    missingId: {
      id = R.id.confirm_picker_cancel;
      TextView confirmPickerCancel = rootView.findViewById(id);
      if (confirmPickerCancel == null) {
        break missingId;
      }

      id = R.id.confirm_picker_ok;
      TextView confirmPickerOk = rootView.findViewById(id);
      if (confirmPickerOk == null) {
        break missingId;
      }

      id = R.id.confirm_picker_title;
      TextView confirmPickerTitle = rootView.findViewById(id);
      if (confirmPickerTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for any other root type.
      return new ConfirmPickerHeaderBinding((LinearLayout) rootView, confirmPickerCancel,
          confirmPickerOk, confirmPickerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
