/*
 * Binds the activity_crop_image_w_t layout, a LinearLayout root that holds a ClipImageView and a
 * TitleBar. inflate() builds the view tree and passes it to bind(), which looks up both children
 * and throws if either is absent. So every public field is non-null once a binding exists.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;
import com.mivato.pub.view.widget.ClipImageView;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityCropImageWTBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClipImageView clipView;

  @NonNull
  public final TitleBar titleBar;

  private ActivityCropImageWTBinding(@NonNull LinearLayout rootView,
      @NonNull ClipImageView clipView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.clipView = clipView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropImageWTBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImageWTBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate passes a null parent with attachToParent false. Passing true here
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_crop_image_w_t, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImageWTBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup, so on the first null the break leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.clipView;
      ClipImageView clipView = rootView.findViewById(id);
      if (clipView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityCropImageWTBinding((LinearLayout) rootView, clipView, titleBar);
    }
    // For example, if clipView is found but title_bar is not, id holds R.id.title_bar and the
    // message names that resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
