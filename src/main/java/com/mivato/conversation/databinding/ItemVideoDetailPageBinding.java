/*
 * Holds typed references to the eight views of the item_video_detail_page layout so callers can
 * use fields instead of repeated findViewById calls. Either inflate overload builds the view tree
 * and passes it to bind. bind looks up each required child by id, stops at the first one that is
 * absent and throws an exception naming it. If every lookup succeeds, it builds an immutable
 * holder. The root also serves as rlContainerVideo, so that field and getRoot return the same
 * ConstraintLayout.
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

import com.mivato.conversation.R;

public final class ItemVideoDetailPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCenterPlay;

  @NonNull
  public final ImageView ivPlayOrPause;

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
   * Only bind calls this, and only after every lookup has returned a view, so no argument is null.
   */
  private ItemVideoDetailPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCenterPlay, @NonNull ImageView ivPlayOrPause,
      @NonNull ConstraintLayout rlContainerVideo, @NonNull RelativeLayout rlProgress,
      @NonNull SeekBar seekBar, @NonNull SurfaceView surfaceView, @NonNull TextView tvCurTime,
      @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.ivCenterPlay = ivCenterPlay;
    this.ivPlayOrPause = ivPlayOrPause;
    this.rlContainerVideo = rlContainerVideo;
    this.rlProgress = rlProgress;
    this.seekBar = seekBar;
    this.surfaceView = surfaceView;
    this.tvCurTime = tvCurTime;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoDetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoDetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attaching keeps the parent's layout params on the root, and the view
    // is added by hand below. A true attachToParent therefore needs a non-null parent, or addView
    // fails.
    View root = inflater.inflate(R.layout.item_video_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoDetailPageBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so a break out of this labeled block leaves id naming
    // the first absent view for the message after it.
    missingId: {
      id = R.id.iv_center_play;
      ImageView ivCenterPlay = rootView.findViewById(id);
      if (ivCenterPlay == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView ivPlayOrPause = rootView.findViewById(id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      // There is no lookup here because the root is this view. The cast throws ClassCastException
      // if bind is given a root that is not a ConstraintLayout.
      ConstraintLayout rlContainerVideo = (ConstraintLayout) rootView;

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

      // The same root cast is repeated for rootView. By this point all seven looked-up children
      // are non-null.
      return new ItemVideoDetailPageBinding((ConstraintLayout) rootView, ivCenterPlay,
          ivPlayOrPause, rlContainerVideo, rlProgress, seekBar, surfaceView, tvCurTime,
          tvTotalTime);
    }
    // This is reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so a failed seek bar lookup yields a name ending in id/seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
