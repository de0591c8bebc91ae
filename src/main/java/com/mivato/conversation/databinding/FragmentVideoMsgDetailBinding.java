/*
 * Holds typed references to the views of the fragment_video_msg_detail layout: a SurfaceView with
 * play/pause buttons, a seek bar, two time labels, an AppCompatImageView, a gradient view, a
 * ProgressBar and two container layouts, with no zoomable image view. Instances come from inflate,
 * which builds the tree and calls bind, or from bind on an existing tree. bind finds each child by
 * id and returns only when all eleven child views exist; otherwise it throws, so fields are never
 * null.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class FragmentVideoMsgDetailBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View gradient;

  @NonNull
  public final ImageView ivCenterPlay;

  @NonNull
  public final AppCompatImageView ivFirstImage;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final ProgressBar pbLoading;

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
   * Private; only bind constructs a binding, after all eleven lookups have returned non-null
   * views.
   */
  private FragmentVideoMsgDetailBinding(@NonNull RelativeLayout rootView, @NonNull View gradient,
      @NonNull ImageView ivCenterPlay, @NonNull AppCompatImageView ivFirstImage,
      @NonNull ImageView ivPlayOrPause, @NonNull ProgressBar pbLoading,
      @NonNull ConstraintLayout rlContainerVideo, @NonNull RelativeLayout rlProgress,
      @NonNull SeekBar seekBar, @NonNull SurfaceView surfaceView, @NonNull TextView tvCurTime,
      @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.gradient = gradient;
    this.ivCenterPlay = ivCenterPlay;
    this.ivFirstImage = ivFirstImage;
    this.ivPlayOrPause = ivPlayOrPause;
    this.pbLoading = pbLoading;
    this.rlContainerVideo = rlContainerVideo;
    this.rlProgress = rlProgress;
    this.seekBar = seekBar;
    this.surfaceView = surfaceView;
    this.tvCurTime = tvCurTime;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Returns the root typed as RelativeLayout rather than the plain View declared by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoMsgDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoMsgDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root from the parent's
    // LayoutParams while still returning the root itself, which bind needs.
    View root = inflater.inflate(R.layout.fragment_video_msg_detail, parent, false);
    // addView runs on the parent directly, so attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoMsgDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id set to the missing view; the block's only normal exit
    // is the return, so the throw below runs only after a break.
    missingId: {
      id = R.id.gradient;
      View gradient = rootView.findViewById(id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.iv_center_play;
      ImageView ivCenterPlay = rootView.findViewById(id);
      if (ivCenterPlay == null) {
        break missingId;
      }

      id = R.id.iv_first_image;
      AppCompatImageView ivFirstImage = rootView.findViewById(id);
      if (ivFirstImage == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView ivPlayOrPause = rootView.findViewById(id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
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

      // The root cast throws ClassCastException if the tree does not start with a RelativeLayout.
      return new FragmentVideoMsgDetailBinding((RelativeLayout) rootView, gradient, ivCenterPlay,
          ivFirstImage, ivPlayOrPause, pbLoading, rlContainerVideo, rlProgress, seekBar, surfaceView,
          tvCurTime, tvTotalTime);
    }
    // Converts the stored id into a package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
