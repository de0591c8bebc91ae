/*
 * Collects the ten child views of the fragment_preview_me layout under a RelativeLayout root. They
 * include image and layout containers, a SurfaceView, three ImageViews, a SeekBar and two
 * TextViews. inflate builds the tree from the layout resource and passes the root to bind, which
 * resolves each child by id. All fields are final and @NonNull, so bind either finds every view
 * and returns the holder or throws. Callers therefore never see a half-filled binding.
 */
package com.mivato.me.databinding;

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

import com.mivato.me.R;

public final class FragmentPreviewMeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCenterPlay;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final RelativeLayout rlContainerImage;

  /**
   * Declared and looked up as a ConstraintLayout; the view with this id must be that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rlContainerVideo;

  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Kept as the concrete SurfaceView so callers can reach its SurfaceHolder through getHolder
   * without casting.
   */
  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Only bind calls this private constructor, and only after every lookup has succeeded.
   */
  private FragmentPreviewMeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCenterPlay, @NonNull ImageView ivImage, @NonNull ImageView ivPlayOrPause,
      @NonNull RelativeLayout rlContainerImage, @NonNull ConstraintLayout rlContainerVideo,
      @NonNull RelativeLayout rlProgress, @NonNull SeekBar seekBar,
      @NonNull SurfaceView surfaceView, @NonNull TextView tvCurTime, @NonNull TextView tvTotalTime) {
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
  public static FragmentPreviewMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps inflate returning the root itself. With true and a parent it would return
    // the parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_preview_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewMeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Ten lookups run in a fixed order. Suppose the first six succeed and seek_bar is absent: the
    // seventh check breaks with id equal to R.id.seek_bar. surface_view and the two time labels
    // are then never looked up, and the message names seek_bar.
    missingId: {
      id = R.id.iv_center_play;
      ImageView ivCenterPlay = rootView.findViewById(id);
      if (ivCenterPlay == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = rootView.findViewById(id);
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

      // Only reached when all ten lookups returned non-null views.
      return new FragmentPreviewMeBinding((RelativeLayout) rootView, ivCenterPlay, ivImage,
          ivPlayOrPause, rlContainerImage, rlContainerVideo, rlProgress, seekBar, surfaceView,
          tvCurTime, tvTotalTime);
    }
    // getResourceName resolves the id against the root's own resources, giving the full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
