/*
 * Binds the voice input layout: a press-to-speak card, a cancel icon and a recording time label
 * under a ConstraintLayout root. The layout is bound on its own through inflate, or by
 * LayoutChatInputViewBinding on its included root. bind checks the three ids in order and throws
 * naming the first one absent.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class LayoutVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvPress2Speech;

  @NonNull
  public final ImageView ivCancelSendVoice;

  @NonNull
  public final TextView tvRecordTime;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private LayoutVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvPress2Speech, @NonNull ImageView ivCancelSendVoice,
      @NonNull TextView tvRecordTime) {
    this.rootView = rootView;
    this.cvPress2Speech = cvPress2Speech;
    this.ivCancelSendVoice = ivCancelSendVoice;
    this.tvRecordTime = tvRecordTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the parent supplies layout params. Attaching is
    // done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it naming the missing view.
    missingId: {
      id = R.id.cv_press_2_speech;
      CardView cvPress2Speech = rootView.findViewById(id);
      if (cvPress2Speech == null) {
        break missingId;
      }

      id = R.id.iv_cancel_send_voice;
      ImageView ivCancelSendVoice = rootView.findViewById(id);
      if (ivCancelSendVoice == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = rootView.findViewById(id);
      if (tvRecordTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException. This also
      // applies when the root comes from an included layout.
      return new LayoutVoiceBinding((ConstraintLayout) rootView, cvPress2Speech, ivCancelSendVoice,
          tvRecordTime);
    }
    // Only a break reaches this line. A failed tv_record_time lookup gives a message ending in
    // id/tv_record_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
