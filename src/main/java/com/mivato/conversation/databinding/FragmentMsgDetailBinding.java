/*
 * Holds typed references to the views of the fragment_msg_detail layout: a BigImageView, an
 * AppCompatImageView, a SurfaceView with play/pause buttons, a seek bar and two time labels, a
 * gradient view, a ProgressBar and three container layouts. Callers get an instance from inflate,
 * which builds the tree and passes it to bind, or from bind on a tree they already inflated. bind
 * looks each child up by id and either returns a binding with every field filled or throws, so a
 * held binding never has a null view.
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

import com.github.piasy.biv.view.BigImageView;
import com.mivato.conversation.R;

public final class FragmentMsgDetailBinding implements ViewBinding {
  /**
   * The layout root; only getRoot exposes it, while each child gets a public final field below.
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
  public final BigImageView ivImage;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final ProgressBar pbLoading;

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
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private FragmentMsgDetailBinding(@NonNull RelativeLayout rootView, @NonNull View gradient,
      @NonNull ImageView ivCenterPlay, @NonNull AppCompatImageView ivFirstImage,
      @NonNull BigImageView ivImage, @NonNull ImageView ivPlayOrPause, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout rlContainerImage, @NonNull ConstraintLayout rlContainerVideo,
      @NonNull RelativeLayout rlProgress, @NonNull SeekBar seekBar, @NonNull SurfaceView surfaceView,
      @NonNull TextView tvCurTime, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.gradient = gradient;
    this.ivCenterPlay = ivCenterPlay;
    this.ivFirstImage = ivFirstImage;
    this.ivImage = ivImage;
    this.ivPlayOrPause = ivPlayOrPause;
    this.pbLoading = pbLoading;
    this.rlContainerImage = rlContainerImage;
    this.rlContainerVideo = rlContainerVideo;
    this.rlProgress = rlProgress;
    this.seekBar = seekBar;
    this.surfaceView = surfaceView;
    this.tvCurTime = tvCurTime;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout, the type bind casts the root
   * to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMsgDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMsgDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build LayoutParams for the root; attaching
    // happens below because inflate would otherwise return the parent, and bind must receive the
    // layout root.
    View root = inflater.inflate(R.layout.fragment_msg_detail, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMsgDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id;
    // success returns from inside, so the lines after the block run only on failure.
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

      id = R.id.iv_image;
      BigImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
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

      // Throws ClassCastException if the root of the given tree is not a RelativeLayout.
      return new FragmentMsgDetailBinding((RelativeLayout) rootView, gradient, ivCenterPlay,
          ivFirstImage, ivImage, ivPlayOrPause, pbLoading, rlContainerImage, rlContainerVideo,
          rlProgress, seekBar, surfaceView, tvCurTime, tvTotalTime);
    }
    // Turns the numeric id into its package:id/entry resource name, so the message names the
    // absent view; with seek_bar missing, the lookups before it pass and this reports the seek_bar
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
