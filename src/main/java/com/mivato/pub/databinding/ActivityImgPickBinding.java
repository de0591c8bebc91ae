/*
 * Binds the activity_img_pick layout: a ConstraintLayout root with a title bar container, album
 * name text, album list container, back icon and two RecyclerViews. bind() resolves the six
 * children in a fixed order and stops at the first absent one. A binding therefore exists only
 * when all six are present, and every public field is non-null.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.DrawableTextView;
import com.mivato.pub.R;

public final class ActivityImgPickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final DrawableTextView dtvAlbumName;

  @NonNull
  public final FrameLayout flAlbumListContainer;

  @NonNull
  public final ImageView ivBack;

  /**
   * rcvAlbum and rcvImg come from separate lookups, R.id.rcv_album and R.id.rcv_img, both typed
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView rcvAlbum;

  @NonNull
  public final RecyclerView rcvImg;

  private ActivityImgPickBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull DrawableTextView dtvAlbumName,
      @NonNull FrameLayout flAlbumListContainer, @NonNull ImageView ivBack,
      @NonNull RecyclerView rcvAlbum, @NonNull RecyclerView rcvImg) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.dtvAlbumName = dtvAlbumName;
    this.flAlbumListContainer = flAlbumListContainer;
    this.ivBack = ivBack;
    this.rcvAlbum = rcvAlbum;
    this.rcvImg = rcvImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImgPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImgPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps its layout params. If attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_img_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImgPickBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order. For example, if cl_title_bar and dtv_album_name are found
    // but fl_album_list_container is not, id still holds R.id.fl_album_list_container when the
    // break fires, and the later ids are never checked.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = rootView.findViewById(id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.dtv_album_name;
      DrawableTextView dtvAlbumName = rootView.findViewById(id);
      if (dtvAlbumName == null) {
        break missingId;
      }

      id = R.id.fl_album_list_container;
      FrameLayout flAlbumListContainer = rootView.findViewById(id);
      if (flAlbumListContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rcv_album;
      RecyclerView rcvAlbum = rootView.findViewById(id);
      if (rcvAlbum == null) {
        break missingId;
      }

      id = R.id.rcv_img;
      RecyclerView rcvImg = rootView.findViewById(id);
      if (rcvImg == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. All six children were already confirmed non-null
      // above.
      return new ActivityImgPickBinding((ConstraintLayout) rootView, clTitleBar, dtvAlbumName,
          flAlbumListContainer, ivBack, rcvAlbum, rcvImg);
    }
    // Only the first missing id is reported, even when several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
