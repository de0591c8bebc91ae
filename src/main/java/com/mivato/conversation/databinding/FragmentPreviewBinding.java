/*
 * Holds typed references to the views of the fragment_preview layout: a PhotoView, a SurfaceView
 * with play/pause buttons, a seek bar and two time labels, and three container layouts. inflate
 * builds the tree and hands it to bind; bind can also be called on a tree inflated elsewhere. bind
 * resolves every child by id and returns only when all are found, otherwise it throws, so a
 * returned binding has no null fields.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.mivato.conversation.R;

public final class FragmentPreviewBinding implements ViewBinding {
  /**
   * The layout root, reachable through getRoot; it is cast to RelativeLayout in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCenterPlay;

  @NonNull
  public final PhotoView ivImage;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final RelativeLayout rlContainerImage;

  @NonNull
  public final ConstraintLayout rlContainerVideo;

  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private FragmentPreviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCenterPlay,
      @NonNull PhotoView ivImage, @NonNull ImageView ivPlayOrPause,
      @NonNull RelativeLayout rlContainerImage, @NonNull ConstraintLayout rlContainerVideo,
      @NonNull RelativeLayout rlProgress, @NonNull SeekBar seekBar, @NonNull SurfaceView surfaceView,
      @NonNull TextView tvCurTime, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.ivCenterPlay = ivCenterPlay;
    this.ivImage = ivImage;
    this.ivPlayOrPause = ivPlayOrPause;
    this.rlContainerImage = rlContainerImage;
    this.rlContainerVideo = rlContainerVideo;
    this.rlProgress = rlProgress;
    this.seekBar = seekBar;
    this.surfaceView = surfaceView;
    this.tvCurTime = tvCurTime;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root stays detached and has no container-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would then return the parent
    // instead of the layout root that bind needs; the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_preview, parent, false);
    // Calls addView on the parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Views are looked up in field order; the first one not found ends the block with its id in
    // id, so if both seek_bar and surface_view were absent only seek_bar is reported.
    missingId: {
      id = R.id.iv_center_play;
      ImageView ivCenterPlay = rootView.findViewById(id);
      if (ivCenterPlay == null) {
        break missingId;
      }

      id = R.id.iv_image;
      PhotoView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView ivPlayOrPause = rootView.findViewById(id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      id = R.id.rl_container_image;
      RelativeLayout rlContainerImage = rootView.findViewById(id);
      if (rlContainerImage == null) {
        break missingId;
      }

      id = R.id.rl_container_video;
      ConstraintLayout rlContainerVideo = rootView.findViewById(id);
      if (rlContainerVideo == null) {
        break missingId;
      }

      id = R.id.rl_progress;
      RelativeLayout rlProgress = rootView.findViewById(id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tv_cur_time;
      TextView tvCurTime = rootView.findViewById(id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = rootView.findViewById(id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException when the tree's root is not a RelativeLayout.
      return new FragmentPreviewBinding((RelativeLayout) rootView, ivCenterPlay, ivImage,
          ivPlayOrPause, rlContainerImage, rlContainerVideo, rlProgress, seekBar, surfaceView,
          tvCurTime, tvTotalTime);
    }
    // Reached only after a break; the resource name of id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
