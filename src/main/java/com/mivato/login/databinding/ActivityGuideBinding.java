/*
 * Binds the activity_guide layout: inflate builds the view tree and passes its root to bind, which
 * finds the GuideView by its guideView id and keeps it next to the RelativeLayout root returned by
 * getRoot.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.login.R;
import com.mivato.login.view.widget.GuideView;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GuideView guideView;

  private ActivityGuideBinding(@NonNull RelativeLayout rootView, @NonNull GuideView guideView) {
    this.rootView = rootView;
    this.guideView = guideView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump past the constructor to the error path, with id
    // still holding the identifier that was not found.
    missingId: {
      id = R.id.guideView;
      GuideView guideView = rootView.findViewById(id);
      if (guideView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose root is another type fails with
      // ClassCastException here.
      return new ActivityGuideBinding((RelativeLayout) rootView, guideView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
