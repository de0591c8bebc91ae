/*
 * Binds the activity_initialize layout, holding its progress bar and text view beside the
 * LinearLayout root; inflate feeds the inflated root to bind, which looks up both views in turn
 * and builds the binding only when each is found.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.login.R;

public final class ActivityInitializeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbInitializeProgress;

  @NonNull
  public final TextView tvInitializeText;

  private ActivityInitializeBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbInitializeProgress, @NonNull TextView tvInitializeText) {
    this.rootView = rootView;
    this.pbInitializeProgress = pbInitializeProgress;
    this.tvInitializeText = tvInitializeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitializeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitializeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_initialize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitializeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so after a break id names the view that failed.
    missingId: {
      id = R.id.pb_initialize_progress;
      ProgressBar pbInitializeProgress = rootView.findViewById(id);
      if (pbInitializeProgress == null) {
        break missingId;
      }

      // Example: if pb_initialize_progress is found but tv_initialize_text is not, id is
      // R.id.tv_initialize_text when the break occurs, and the exception message names that
      // resource.
      id = R.id.tv_initialize_text;
      TextView tvInitializeText = rootView.findViewById(id);
      if (tvInitializeText == null) {
        break missingId;
      }

      return new ActivityInitializeBinding((LinearLayout) rootView, pbInitializeProgress,
          tvInitializeText);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
