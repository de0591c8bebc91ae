/*
 * Turns the activity_pick_graphic_me layout into typed view references for the nine IDs it
 * requires. Both inflate overloads build the view tree and pass its root to bind. bind finds each
 * ID under that root and hands the results to the private constructor, which only stores them. The
 * resulting object holds final references to the tree it was built from and never looks a view up
 * again, so a caller that replaces the content view needs a new binding.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.DrawableTextView;
import com.mivato.me.R;

public final class ActivityPickGraphicMeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final FrameLayout flAlbumListContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout llFunction;

  @NonNull
  public final RecyclerView rcvAlbum;

  @NonNull
  public final RecyclerView rcvGraphic;

  @NonNull
  public final DrawableTextView tvAlbumName;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvSend;

  /**
   * Private, so every instance comes from bind, which has already confirmed that each argument is
   * non-null.
   */
  private ActivityPickGraphicMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull FrameLayout flAlbumListContainer,
      @NonNull ImageView ivBack, @NonNull RelativeLayout llFunction,
      @NonNull RecyclerView rcvAlbum, @NonNull RecyclerView rcvGraphic,
      @NonNull DrawableTextView tvAlbumName, @NonNull TextView tvPreview,
      @NonNull TextView tvSend) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.flAlbumListContainer = flAlbumListContainer;
    this.ivBack = ivBack;
    this.llFunction = llFunction;
    this.rcvAlbum = rcvAlbum;
    this.rcvGraphic = rcvGraphic;
    this.tvAlbumName = tvAlbumName;
    this.tvPreview = tvPreview;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickGraphicMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and stays
    // detached; the caller must attach getRoot() itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickGraphicMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still build layout params
    // from it while attaching happens in the next step. When attachToParent is true, parent must
    // be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_pick_graphic_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickGraphicMeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // Each ID is assigned before its lookup, so a break leaves id holding the ID that came back
    // null. If tv_preview is absent, the seven earlier lookups succeed, id equals R.id.tv_preview,
    // and tv_send is never checked.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = rootView.findViewById(id);
      if (clTitleBar == null) {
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

      id = R.id.ll_function;
      RelativeLayout llFunction = rootView.findViewById(id);
      if (llFunction == null) {
        break missingId;
      }

      id = R.id.rcv_album;
      RecyclerView rcvAlbum = rootView.findViewById(id);
      if (rcvAlbum == null) {
        break missingId;
      }

      id = R.id.rcv_graphic;
      RecyclerView rcvGraphic = rootView.findViewById(id);
      if (rcvGraphic == null) {
        break missingId;
      }

      id = R.id.tv_album_name;
      DrawableTextView tvAlbumName = rootView.findViewById(id);
      if (tvAlbumName == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = rootView.findViewById(id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = rootView.findViewById(id);
      if (tvSend == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the NullPointerException below.
      return new ActivityPickGraphicMeBinding((ConstraintLayout) rootView, clTitleBar,
          flAlbumListContainer, ivBack, llFunction, rcvAlbum, rcvGraphic, tvAlbumName, tvPreview,
          tvSend);
    }
    // getResourceName converts the integer ID into its "package:id/name" form, so the message
    // names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
