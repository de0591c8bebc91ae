/*
 * Binds the face panel: a tab strip for face types, a pager and a delete icon inside a frame. The
 * panel is bound on its own through inflate, or by LayoutChatInputViewBinding on the root of its
 * included layout. bind checks the four child ids in order and throws naming the first one
 * missing. The root itself fills llPanelFace, so that field and getRoot refer to one LinearLayout.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivato.conversation.R;

public final class LayoutFaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flFaceDelete;

  @NonNull
  public final ImageView ivFaceDelete;

  @NonNull
  public final LinearLayout llPanelFace;

  @NonNull
  public final TabLayout tlFaceType;

  @NonNull
  public final ViewPager vpFace;

  /**
   * Only bind calls this, once every child lookup has returned a view.
   */
  private LayoutFaceBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flFaceDelete,
      @NonNull ImageView ivFaceDelete, @NonNull LinearLayout llPanelFace,
      @NonNull TabLayout tlFaceType, @NonNull ViewPager vpFace) {
    this.rootView = rootView;
    this.flFaceDelete = flFaceDelete;
    this.ivFaceDelete = ivFaceDelete;
    this.llPanelFace = llPanelFace;
    this.tlFaceType = tlFaceType;
    this.vpFace = vpFace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the parent supplies layout params. Attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFaceBinding bind(@NonNull View rootView) {
    int id;
    // Because id is stored before each lookup, a break leaves it naming the missing view.
    missingId: {
      id = R.id.fl_face_delete;
      FrameLayout flFaceDelete = rootView.findViewById(id);
      if (flFaceDelete == null) {
        break missingId;
      }

      id = R.id.iv_face_delete;
      ImageView ivFaceDelete = rootView.findViewById(id);
      if (ivFaceDelete == null) {
        break missingId;
      }

      // There is no lookup here because the root is the panel. The cast throws ClassCastException
      // if the root is not a LinearLayout.
      LinearLayout llPanelFace = (LinearLayout) rootView;

      id = R.id.tl_face_type;
      TabLayout tlFaceType = rootView.findViewById(id);
      if (tlFaceType == null) {
        break missingId;
      }

      id = R.id.vp_face;
      ViewPager vpFace = rootView.findViewById(id);
      if (vpFace == null) {
        break missingId;
      }

      return new LayoutFaceBinding((LinearLayout) rootView, flFaceDelete, ivFaceDelete,
          llPanelFace, tlFaceType, vpFace);
    }
    // Reached only on a break. getResourceName gives the full name, so a missing pager is reported
    // with a name ending in id/vp_face.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
