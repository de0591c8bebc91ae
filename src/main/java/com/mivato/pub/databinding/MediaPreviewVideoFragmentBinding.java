/*
 * Binds the media_preview_video_fragment layout, whose FrameLayout root holds a SurfaceView, a
 * seek bar, two image views, two text views and an inner FrameLayout, to typed fields. Either
 * inflate overload builds the tree and passes it to bind, which looks up all seven children by id
 * in a fixed order. bind builds the instance through the private constructor only if each child is
 * found. A missing view stops the lookup and its resource name is thrown in a
 * NullPointerException, so a partly filled binding is never returned.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;

public final class MediaPreviewVideoFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flMediaPreviewVideoOperation;

  @NonNull
  public final ImageView ivMediaPreviewVideoPlay;

  @NonNull
  public final ImageView ivMediaPreviewVideoPlayOrPause;

  @NonNull
  public final SeekBar seekMediaPreviewVideoBar;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView tvMediaPreviewVideoTime;

  @NonNull
  public final TextView tvMediaPreviewVideoTotalTime;

  /**
   * Private so that every instance comes from bind, after each argument has passed its null check.
   */
  private MediaPreviewVideoFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flMediaPreviewVideoOperation,
      @NonNull ImageView ivMediaPreviewVideoPlay, @NonNull ImageView ivMediaPreviewVideoPlayOrPause,
      @NonNull SeekBar seekMediaPreviewVideoBar, @NonNull SurfaceView surfaceView,
      @NonNull TextView tvMediaPreviewVideoTime, @NonNull TextView tvMediaPreviewVideoTotalTime) {
    this.rootView = rootView;
    this.flMediaPreviewVideoOperation = flMediaPreviewVideoOperation;
    this.ivMediaPreviewVideoPlay = ivMediaPreviewVideoPlay;
    this.ivMediaPreviewVideoPlayOrPause = ivMediaPreviewVideoPlayOrPause;
    this.seekMediaPreviewVideoBar = seekMediaPreviewVideoBar;
    this.surfaceView = surfaceView;
    this.tvMediaPreviewVideoTime = tvMediaPreviewVideoTime;
    this.tvMediaPreviewVideoTotalTime = tvMediaPreviewVideoTotalTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPreviewVideoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPreviewVideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only provides layout params. The root is added below when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.media_preview_video_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPreviewVideoFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // Lookups follow field order. For example, if both the seek bar and surface_view are missing,
    // the block breaks at the seek bar and the message names seek_media_preview_video_bar.
    missingId: {
      id = R.id.fl_media_preview_video_operation;
      FrameLayout flMediaPreviewVideoOperation = rootView.findViewById(id);
      if (flMediaPreviewVideoOperation == null) {
        break missingId;
      }

      id = R.id.iv_media_preview_video_play;
      ImageView ivMediaPreviewVideoPlay = rootView.findViewById(id);
      if (ivMediaPreviewVideoPlay == null) {
        break missingId;
      }

      id = R.id.iv_media_preview_video_play_or_pause;
      ImageView ivMediaPreviewVideoPlayOrPause = rootView.findViewById(id);
      if (ivMediaPreviewVideoPlayOrPause == null) {
        break missingId;
      }

      id = R.id.seek_media_preview_video_bar;
      SeekBar seekMediaPreviewVideoBar = rootView.findViewById(id);
      if (seekMediaPreviewVideoBar == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tv_media_preview_video_time;
      TextView tvMediaPreviewVideoTime = rootView.findViewById(id);
      if (tvMediaPreviewVideoTime == null) {
        break missingId;
      }

      id = R.id.tv_media_preview_video_total_time;
      TextView tvMediaPreviewVideoTotalTime = rootView.findViewById(id);
      if (tvMediaPreviewVideoTotalTime == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root cast throws ClassCastException if
      // the layout's root is not a FrameLayout.
      return new MediaPreviewVideoFragmentBinding((FrameLayout) rootView,
          flMediaPreviewVideoOperation, ivMediaPreviewVideoPlay, ivMediaPreviewVideoPlayOrPause,
          seekMediaPreviewVideoBar, surfaceView, tvMediaPreviewVideoTime,
          tvMediaPreviewVideoTotalTime);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable view name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
